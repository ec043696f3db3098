/*
 * Protects square plots that players claim on the server and gives each plot optional weather and
 * time-of-day overrides. Plots sit in one shared list, loaded from plots.json in setup and saved
 * after each change and on shutdown; every protection check, command and periodic task finds a
 * plot by scanning that list for the square of plotRadius around a centre. Five ECS event systems
 * cancel breaking, placing, damaging and using blocks, and entity damage, for players who are
 * neither owner nor trusted. Two 500 ms tasks apply plot weather and time, which an outbound
 * packet filter shields from the server's own packets, and redraw requested plot borders as debug
 * shapes.
 */
package de.fenmenex.plots;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.hypixel.hytale.builtin.weather.components.WeatherTracker;
import com.hypixel.hytale.component.Archetype;
import com.hypixel.hytale.component.ArchetypeChunk;
import com.hypixel.hytale.component.CommandBuffer;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.component.SystemGroup;
import com.hypixel.hytale.component.dependency.Dependency;
import com.hypixel.hytale.component.dependency.RootDependency;
import com.hypixel.hytale.component.query.Query;
import com.hypixel.hytale.component.system.EntityEventSystem;
import com.hypixel.hytale.math.vector.Rotation3f;
import com.hypixel.hytale.math.vector.Transform;
import com.hypixel.hytale.protocol.InstantData;
import com.hypixel.hytale.server.core.HytaleServer;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.asset.type.weather.config.Weather;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.arguments.system.RequiredArg;
import com.hypixel.hytale.server.core.command.system.arguments.types.ArgTypes;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractPlayerCommand;
import com.hypixel.hytale.server.core.command.system.basecommands.CommandBase;
import com.hypixel.hytale.server.core.event.events.ecs.BreakBlockEvent;
import com.hypixel.hytale.server.core.event.events.ecs.DamageBlockEvent;
import com.hypixel.hytale.server.core.event.events.ecs.PlaceBlockEvent;
import com.hypixel.hytale.server.core.io.adapter.PacketAdapters;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.modules.entity.damage.Damage;
import com.hypixel.hytale.server.core.modules.entity.damage.DamageModule;
import com.hypixel.hytale.server.core.modules.entity.teleport.Teleport;
import com.hypixel.hytale.server.core.plugin.JavaPlugin;
import com.hypixel.hytale.server.core.plugin.JavaPluginInit;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joml.Vector3d;
import org.joml.Vector3f;
import org.joml.Vector3i;

/**
 * FenmenexPlots v8.0.0 - Plot Protection System for Hytale
 * <p>
 * Features: Claim plots, trust players, protect areas.
 */
public class FenmenexPlots extends JavaPlugin {

    /**
     * Half the side length of every plot: a plot covers its centre plus or minus plotRadius on X
     * and Z. Plots store no radius of their own, so a changed value in config.json resizes every
     * existing plot at the next lookup; with 50, a plot centred on 0 covers blocks -50 to 50.
     */
    private int plotRadius = 50;
    /**
     * Claim limit per owner, checked in /gp claim against the owner's current plot count across
     * all worlds.
     */
    private int maxPlots = 3;
    /**
     * World names where claiming is allowed, compared ignoring case; an empty list allows every
     * world. loadConfig replaces it with the list read from config.json.
     */
    private java.util.List<String> allowedWorlds = new ArrayList<>();

    /**
     * Every plot on the server. The copy-on-write list lets the scheduler threads and the command
     * handlers iterate it while a claim or removal swaps in a new backing array; each add or
     * remove copies the whole list.
     */
    private final List<PlotData> plots = new java.util.concurrent.CopyOnWriteArrayList<>();
    /**
     * Players in test-protect mode; isAuthorized denies them on every plot, their own included.
     * Held only in memory, so it is empty after a restart.
     */
    private final Set<UUID> testProtectPlayers = new HashSet<>();
    /**
     * Players whose border display is on; renderShowBorders walks this set every 500 ms and drops
     * players who went offline.
     */
    private final Set<UUID> showPlayers = ConcurrentHashMap.newKeySet();

    // Shared show-state (thread-safe): who has show on + which plot
    private final Map<UUID, PlotData> showPlayerPlots = new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * Handle of the border renderer, kept so shutdown can cancel it.
     */
    private java.util.concurrent.ScheduledFuture<?> showRenderTask;

    // Show border config (temporary squares, rendered periodically)
    private static final float BORDER_LINE_THICKNESS = 0.15f;
    /**
     * These sizes become the scale of each debug cube: edge lines are BORDER_LINE_THICKNESS thick
     * on two axes, corner pillars BORDER_PILLAR_HEIGHT tall on Y.
     */
    private static final float BORDER_PILLAR_HEIGHT = 20.0f;
    /**
     * With a 2 s lifetime and a resend every 500 ms, about four copies of each shape overlap, so
     * one late or failed run does not make the border flicker.
     */
    private static final float BORDER_DISPLAY_TIME = 2.0f;  // seconds (re-sent every 500ms, seamless)
    private static final float BORDER_OPACITY = 0.6f;
    /**
     * Colour sent with every border cube as three float components.
     */
    private static final Vector3f BORDER_COLOR = new Vector3f(0.78f, 0.36f, 1.0f);

    // Weather system: plotWeatherIndex per playerUUID
    private final java.util.Map<UUID, Integer> playerPlotWeather = new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * Threads that have just written one of this plugin's weather or time packets. The filter lets
     * one packet through for a marked thread and removes the mark as it does so.
     */
    private final java.util.Set<Thread> weatherBypassThreads = java.util.Collections.newSetFromMap(new java.util.concurrent.ConcurrentHashMap<>());
    /**
     * Identity hash codes of this plugin's own weather and time packets; a packet whose hash is
     * present passes the filter and its entry is removed, so each entry lets at most one packet
     * through.
     */
    private final java.util.Set<Integer> weatherBypassPackets = java.util.concurrent.ConcurrentHashMap.newKeySet();
    /**
     * Last weather index the server itself sent or tried to send to each player, written by the
     * packet filter.
     */
    private final java.util.Map<UUID, Integer> lastNativeWeather = new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * Time name currently applied to each player; as with playerPlotWeather, membership makes the
     * filter drop the server's time packets to that player.
     */
    private final java.util.Map<UUID, String> playerPlotTime = new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * Handle of the 500 ms weather and time scanner, cancelled first in shutdown.
     */
    private java.util.concurrent.ScheduledFuture<?> weatherScannerTask;
    /**
     * Kept so shutdown can deregister the same filter instance that setup registered.
     */
    private com.hypixel.hytale.server.core.io.adapter.PacketFilter weatherPacketFilter;

    // Weather shortcuts
    private static final java.util.Map<String, String> WEATHER_ALIASES = new java.util.LinkedHashMap<>();
    static {
        // Short lowercase names accepted by /gp weather, each mapped to a weather asset name. The
        // linked map keeps insertion order, which is the order /gp weather list prints them in.
        WEATHER_ALIASES.put("sunny", "Zone1_Sunny");
        WEATHER_ALIASES.put("cloudy", "Zone1_Cloudy_Medium");
        WEATHER_ALIASES.put("foggy", "Zone1_Foggy_Light");
        WEATHER_ALIASES.put("rain", "Zone1_Rain");
        WEATHER_ALIASES.put("rain_light", "Zone1_Rain_Light");
        WEATHER_ALIASES.put("storm", "Zone1_Storm");
        WEATHER_ALIASES.put("snow", "Zone3_Snow");
        WEATHER_ALIASES.put("snow_heavy", "Zone3_Snow_Heavy");
        WEATHER_ALIASES.put("snow_storm", "Zone3_Snow_Storm");
        WEATHER_ALIASES.put("sandstorm", "Zone2_Sand_Storm");
        WEATHER_ALIASES.put("thunder", "Zone2_Thunder_Storm");
        WEATHER_ALIASES.put("blood_moon", "Blood_Moon");
        WEATHER_ALIASES.put("fireflies", "Zone1_Sunny_Fireflies");
        WEATHER_ALIASES.put("azurewood", "Zone1_Azurewood_Fireflies");
        WEATHER_ALIASES.put("northern_lights", "Zone3_Northern_Lights");
        WEATHER_ALIASES.put("swamp", "Zone1_Swamp");
        WEATHER_ALIASES.put("void", "Void");
        WEATHER_ALIASES.put("desert", "Zone2_Sunny");
        WEATHER_ALIASES.put("desert_haze", "Zone2_Desert_Haze");
        WEATHER_ALIASES.put("spooky", "Zone4_Spooky");
        WEATHER_ALIASES.put("lava", "Zone4_Lava_Fields");
    }

    // ===================== Data Classes =====================

    public static class PlotData {
        /**
         * Owner's UUID in string form; every ownership check compares it with UUID.toString().
         */
        public String ownerUuid;
        /**
         * Owner name at claim time, used only in messages.
         */
        public String ownerName;
        /**
         * World the plot lies in; lookups compare this name exactly, unlike the case-insensitive
         * allowedWorlds check.
         */
        public String worldName;
        /**
         * Block coordinates of the plot centre, taken from the floored position where /gp claim
         * was run.
         */
        public int centerX;
        public int centerZ;
        /**
         * Y of the claiming player, reused as the arrival height by /gpt.
         */
        public int claimY;
        /**
         * Number unique among one owner's plots, from getNextPlotNumber; /gp list shows it and
         * /gpt selects by it.
         */
        public int plotNumber;
        /**
         * Trusted players, matched by UUID in isAuthorized and by stored name in /gp untrust.
         */
        public java.util.List<TrustedEntry> trusted = new ArrayList<>();
        /**
         * Claim time in epoch milliseconds.
         */
        public long createdAt;
        public String weather; // null = no override, "Zone1_Rain_Light", etc.
        /**
         * Gson skips transient fields, so after loading this is 0 until ensureWeatherIndex
         * resolves the weather name during a scan.
         */
        public transient int weatherIndex = 0; // computed at runtime from weather name
        /** null/absent = no time override; otherwise one of the TIME_NAMES below */
        public String timeOfDay;
    }

    public static class TrustedEntry {
        public String uuid;
        public String name;
        /**
         * No-argument constructor for Gson when it reads trusted entries from plots.json.
         */
        public TrustedEntry() {}
        public TrustedEntry(String uuid, String name) { this.uuid = uuid; this.name = name; }
    }

    public static class PluginConfig {
        /**
         * The _guide_ fields are written into config.json as explanatory text next to each
         * setting; loadConfig copies only the radius, limit and world list out of a parsed config.
         */
        public String _guide_plotRadius = "Size of each plot side = (2 * plotRadius + 1). Default 50 = 101x101 blocks.";
        public int plotRadius = 50;
        public String _guide_maxPlots = "Maximum number of plots a player can own.";
        public int maxPlots = 3;
        public String _guide_allowedWorlds = "World whitelist: only these worlds allow plot claiming. Empty list = ALL worlds allowed.";
        public java.util.List<String> allowedWorlds = new ArrayList<>();
    }

    /**
     * One pretty-printing Gson instance shared by the config and plot files.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    // ===================== Constructor =====================

    public FenmenexPlots(@Nonnull JavaPluginInit init) {
        super(init);
    }

    // ===================== Lifecycle =====================

    @Override
    protected void setup() {
        // Settings and plots are loaded before the systems, commands and tasks that read them are
        // registered.
        loadConfig();
        loadPlots();

        // Register ECS systems
        getEntityStoreRegistry().registerSystem(new PlotBreakBlockSystem());
        getEntityStoreRegistry().registerSystem(new PlotPlaceBlockSystem());
        getEntityStoreRegistry().registerSystem(new PlotDamageBlockSystem());
        getEntityStoreRegistry().registerSystem(new PlotDamageEntitySystem());
        getEntityStoreRegistry().registerSystem(new PlotUseBlockSystem());

        // Register commands
        var cr = getCommandRegistry();
        // /gp carries all subcommands; /gpt is a separate top-level command.
        cr.registerCommand(new GpCommand(this));
        cr.registerCommand(new GptCommand(this));

        // A player who logs out is no longer tracked, so a plot's weather and time are sent again
        // when they reconnect on it.
        getEventRegistry().register(com.hypixel.hytale.server.core.event.events.player.PlayerDisconnectEvent.class, event -> {
            playerPlotWeather.remove(event.getPlayerRef().getUuid());
            playerPlotTime.remove(event.getPlayerRef().getUuid());
        });

        // Register outbound packet filter for weather
        weatherPacketFilter = (handler, packet) -> {
            // Only game-connection packets are inspected. Returning false lets a packet through;
            // returning true drops it.
            if (!(handler instanceof com.hypixel.hytale.server.core.io.handlers.game.GamePacketHandler)) {
                return false;
            }

            // Allow our own packets through (identity-based, precise); the thread mark set with
            // the packet goes too, so it cannot pass the next server packet on this thread.
            if (weatherBypassPackets.remove(System.identityHashCode(packet))) {
                weatherBypassThreads.remove(Thread.currentThread());
                return false;
            }

            // Allow bypass thread
            if (weatherBypassThreads.remove(Thread.currentThread())) {
                return false;
            }

            // Packets on a game connection that has no player attached are never dropped.
            var playerRef = ((com.hypixel.hytale.server.core.io.handlers.game.GamePacketHandler) handler).getPlayerRef();
            if (playerRef == null) {
                return false;
            }
            UUID uuid = playerRef.getUuid();

            // Weather packets
            if (packet instanceof com.hypixel.hytale.protocol.packets.world.UpdateWeather) {
                // Recorded before the drop decision, so the index is kept even when the packet is
                // then dropped.
                lastNativeWeather.put(uuid, ((com.hypixel.hytale.protocol.packets.world.UpdateWeather) packet).weatherIndex);
                // Block if player has plot weather
                return playerPlotWeather.containsKey(uuid);
            }

            // Time packets (UpdateTime, UpdateEditorTimeOverride and ClearEditorTimeOverride
            // would replace the plot time, so they are blocked while a plot time is active)
            if (packet instanceof com.hypixel.hytale.protocol.packets.world.UpdateTime
                    || packet instanceof com.hypixel.hytale.protocol.packets.world.UpdateEditorTimeOverride
                    || packet instanceof com.hypixel.hytale.protocol.packets.world.ClearEditorTimeOverride) {
                return playerPlotTime.containsKey(uuid);
            }

            return false;
        };
        // From here on every outbound game packet runs through this filter, including the ones
        // sendWeather, sendTimeOverride and sendTimeClear write, which is why those methods mark
        // their packets before writing them.
        PacketAdapters.registerOutbound(weatherPacketFilter);

        // Start periodic weather/time scanner
        weatherScannerTask = HytaleServer.SCHEDULED_EXECUTOR.scheduleAtFixedRate(this::scanPlayerPositions, 500, 500, TimeUnit.MILLISECONDS);

        // Start shared show-border renderer (virtual squares)
        showRenderTask = HytaleServer.SCHEDULED_EXECUTOR.scheduleAtFixedRate(this::renderShowBorders, 500, 500, TimeUnit.MILLISECONDS);
    }

    @Override
    protected void shutdown() {
        // The scanner stops and the filter is removed first, so no further plugin packets go out
        // and the server's own weather and time packets flow again; cancel(false) lets a scan
        // already running finish.
        if (weatherScannerTask != null) weatherScannerTask.cancel(false);
        if (weatherPacketFilter != null) {
            // A failed deregistration is ignored so the shape cleanup and the final save still
            // run.
            try { PacketAdapters.deregisterOutbound(weatherPacketFilter); } catch (Exception ignored) {}
        }
        if (showRenderTask != null) showRenderTask.cancel(false);
        // Clear all shape overlays for players who still had show enabled
        for (UUID uuid : showPlayers) {
            try {
                // Border shapes would otherwise linger until their 2 s lifetime ends; each player
                // is cleared in its own try so one failure does not skip the rest.
                var ref = com.hypixel.hytale.server.core.universe.Universe.get().getPlayer(uuid);
                if (ref != null) {
                    ref.getPacketHandler().writeNoCache(new com.hypixel.hytale.protocol.packets.player.ClearDebugShapes());
                }
            } catch (Exception ignored) {}
        }
        showPlayers.clear();
        showPlayerPlots.clear();
        // Final save of the plot list; commands already save after each change.
        savePlots();
    }

    // ===================== Weather Scanner =====================

    private void scanPlayerPositions() {
        // Runs every 500 ms on the server's scheduled executor. For each online player it finds
        // the plot underfoot and compares that plot's weather and time with what was last applied
        // in playerPlotWeather and playerPlotTime, sending a packet only on a change, or a clear
        // when the player leaves an overriding plot. The outer catch keeps the task scheduled,
        // since a scheduled executor stops repeating a task whose run throws; the inner catch
        // keeps one player's failure from skipping the others.
        try {
            for (var playerRef : com.hypixel.hytale.server.core.universe.Universe.get().getPlayers()) {
                try {
                    UUID uuid = playerRef.getUuid();
                    UUID worldUuid = playerRef.getWorldUuid();
                    // Players not yet in a world, or without a transform or a resolvable world,
                    // are skipped this run and checked again on the next.
                    if (worldUuid == null) continue;

                    com.hypixel.hytale.math.vector.Transform transform = playerRef.getTransform();
                    if (transform == null) continue;

                    com.hypixel.hytale.server.core.universe.world.World world =
                            com.hypixel.hytale.server.core.universe.Universe.get().getWorld(worldUuid);
                    if (world == null) continue;

                    Vector3d pos = transform.getPosition();
                    // Floored, so at -0.5 the player counts as block -1, as in the other plot lookups.
                    PlotData plot = getPlotAt(world.getName(), (int) Math.floor(pos.x()), (int) Math.floor(pos.z()));

                    // ===== Weather apply/clear =====
                    if (plot != null) {
                        // Resolves the weather name to its asset index the first time a plot is
                        // seen after loading or after its index was reset.
                        ensureWeatherIndex(plot);
                    }

                    if (plot != null && plot.weatherIndex != 0) {
                        // put returns the previous value, so one call both records the new index
                        // and tells whether it changed; a player staying on the same plot gets no
                        // packet. Example: walking from a plot with index 5 onto one with index 7
                        // returns 5, so index 7 is sent with a 2 s transition.
                        Integer oldWeather = playerPlotWeather.put(uuid, plot.weatherIndex);
                        if (oldWeather == null || oldWeather != plot.weatherIndex) {
                            sendWeather(playerRef, plot.weatherIndex, 2.0f);
                        }
                    } else {
                        // Left plot weather zone
                        if (playerPlotWeather.remove(uuid) != null) {
                            // The map entry is already gone at this point, so the filter passes
                            // the server's next weather packet for this player. The WeatherTracker
                            // component is read and cleared inside world.execute, on the world's
                            // task queue instead of the scheduler thread.
                            world.execute(() -> {
                                try {
                                    var ref = playerRef.getReference();
                                    // If the player has no entity reference at that moment nothing
                                    // is cleared, and since the map entry is already removed this
                                    // is not tried again.
                                    if (ref == null) return;
                                    var store = ref.getStore();
                                    var tracker = store.getComponent(ref, WeatherTracker.getComponentType());
                                    if (tracker != null) {
                                        tracker.clear();
                                    }
                                } catch (Exception ignored) {}
                            });
                        }
                    }

                    // ===== Time apply/clear (mirrors weather) =====
                    if (plot != null && plot.timeOfDay != null && !plot.timeOfDay.isEmpty()) {
                        // Same change detection as weather, using string equality: staying on a
                        // plot with the same time name sends nothing.
                        String oldTime = playerPlotTime.put(uuid, plot.timeOfDay);
                        if (oldTime == null || !oldTime.equals(plot.timeOfDay)) {
                            sendTimeOverride(playerRef, world, plot.timeOfDay);
                        }
                    } else {
                        if (playerPlotTime.remove(uuid) != null) {
                            // Only players who were tracked get a clear, so those who never stood
                            // on a timed plot receive no clear packets.
                            sendTimeClear(playerRef);
                        }
                    }
                } catch (Exception ignored) {}
            }
        } catch (Exception ignored) {}
    }

    // ===================== Shared show-border renderer (virtual squares) =====================

    private void renderShowBorders() {
        // Returns at once when nobody has the display on, so the 500 ms task does no work then.
        // Otherwise each player in showPlayers gets the eight border cubes of their stored plot.
        if (showPlayers.isEmpty()) return;
        try {
            for (UUID uuid : showPlayers) {
                try {
                    var ref = com.hypixel.hytale.server.core.universe.Universe.get().getPlayer(uuid);
                    if (ref == null) {
                        // An offline player leaves both show collections, so after rejoining the
                        // display is off.
                        showPlayers.remove(uuid);
                        showPlayerPlots.remove(uuid);
                        continue;
                    }
                    com.hypixel.hytale.math.vector.Transform transform = ref.getTransform();
                    if (transform == null) continue;

                    PlotData plot = showPlayerPlots.get(uuid);
                    // A player in showPlayers with no stored plot is dropped from the set instead
                    // of being drawn.
                    if (plot == null) { showPlayers.remove(uuid); continue; }

                    // The player's current Y is passed, so each redraw puts the lines at the
                    // height where the player now stands.
                    drawPlotBorders(ref, plot, (float) transform.getPosition().y());
                } catch (Exception ignored) {}
            }
        } catch (Exception ignored) {}
    }

    private void drawPlotBorders(com.hypixel.hytale.server.core.universe.PlayerRef ref, PlotData plot, float y) {
        // Coordinates are block faces: x1 is the low face of the first block, x2 the high face of
        // the last, one past centre plus r. Example with r = 50 and centerX = 10: x1 = -40, x2 =
        // 61, midX = 10.5 and lengthX = 101, spanning blocks -40 to 60.
        int r = plotRadius;
        float x1 = plot.centerX - r;
        float x2 = plot.centerX + r + 1;
        float z1 = plot.centerZ - r;
        float z2 = plot.centerZ + r + 1;

        float midX = (x1 + x2) / 2f;
        float midZ = (z1 + z2) / 2f;
        // lengthX equals x2 - x1 and lengthZ equals z2 - z1, so each edge line spans exactly from
        // one corner pillar to the next.
        float lengthX = (2 * r) + 1;
        float lengthZ = (2 * r) + 1;

        // 4 boundary lines at the player's height
        sendPlotBox(ref, midX, y, z1, lengthX, BORDER_LINE_THICKNESS, BORDER_LINE_THICKNESS);
        sendPlotBox(ref, midX, y, z2, lengthX, BORDER_LINE_THICKNESS, BORDER_LINE_THICKNESS);
        sendPlotBox(ref, x1, y, midZ, BORDER_LINE_THICKNESS, BORDER_LINE_THICKNESS, lengthZ);
        sendPlotBox(ref, x2, y, midZ, BORDER_LINE_THICKNESS, BORDER_LINE_THICKNESS, lengthZ);

        // 4 corner pillars
        sendPlotBox(ref, x1, y, z1, BORDER_LINE_THICKNESS, BORDER_PILLAR_HEIGHT, BORDER_LINE_THICKNESS);
        sendPlotBox(ref, x2, y, z1, BORDER_LINE_THICKNESS, BORDER_PILLAR_HEIGHT, BORDER_LINE_THICKNESS);
        sendPlotBox(ref, x1, y, z2, BORDER_LINE_THICKNESS, BORDER_PILLAR_HEIGHT, BORDER_LINE_THICKNESS);
        sendPlotBox(ref, x2, y, z2, BORDER_LINE_THICKNESS, BORDER_PILLAR_HEIGHT, BORDER_LINE_THICKNESS);
    }

    private void sendPlotBox(com.hypixel.hytale.server.core.universe.PlayerRef ref, float x, float y, float z, float lenX, float lenY, float lenZ) {
        // The diagonal holds the box size on each axis and the last four values hold the position
        // followed by 1, a scale-plus-translation matrix in the layout of a column-major 4x4
        // transform.
        float[] matrix = new float[]{
            lenX, 0, 0, 0,
            0, lenY, 0, 0,
            0, 0, lenZ, 0,
            x, y, z, 1
        };
        // A cube shape with the shared colour, opacity and 2 s lifetime; the weather filter passes
        // it because it is neither a weather nor a time packet.
        com.hypixel.hytale.protocol.packets.player.DisplayDebug pkt = new com.hypixel.hytale.protocol.packets.player.DisplayDebug(
            com.hypixel.hytale.protocol.DebugShape.Cube, matrix, BORDER_COLOR,
            BORDER_DISPLAY_TIME, (byte) 0, null, BORDER_OPACITY);
        ref.getPacketHandler().writeNoCache(pkt);
    }

    // ===================== Config =====================

    private File getConfigFile() {
        // The path is relative to the server's working directory; mkdirs creates the folder on
        // first use and leaves an existing one alone.
        File dir = new File("plugins/FenmenexPlots");
        dir.mkdirs();
        return new File(dir, "config.json");
    }

    private void loadConfig() {
        File f = getConfigFile();
        // A missing file is created from the current values, radius 50, three plots and all worlds
        // allowed, and nothing is read.
        if (!f.exists()) { saveConfig(); return; }
        try (Reader r = new FileReader(f)) {
            // Gson builds PluginConfig through its no-argument constructor, so keys missing from
            // the file keep their defaults; an empty file yields null and leaves the fields
            // unchanged.
            PluginConfig cfg = GSON.fromJson(r, PluginConfig.class);
            if (cfg != null) {
                plotRadius = cfg.plotRadius;
                maxPlots = cfg.maxPlots;
                // A null list in the file keeps the list already in memory, so allowedWorlds is
                // not set to null here.
                if (cfg.allowedWorlds != null) allowedWorlds = cfg.allowedWorlds;
            }
        } catch (Exception ignored) {}
        // This also runs after a failed parse, in which case the file is rewritten with the values
        // still in memory.
        saveConfig(); // Normalize format
    }

    private void saveConfig() {
        File f = getConfigFile();
        // Writes the live settings back together with the guide texts; write errors are ignored.
        try (Writer w = new FileWriter(f)) {
            PluginConfig cfg = new PluginConfig();
            cfg.plotRadius = plotRadius;
            cfg.maxPlots = maxPlots;
            cfg.allowedWorlds = allowedWorlds;
            GSON.toJson(cfg, w);
        } catch (Exception ignored) {}
    }

    // ===================== Data Persistence =====================

    private File getPlotsFile() {
        File dir = new File("plugins/FenmenexPlots");
        dir.mkdirs();
        return new File(dir, "plots.json");
    }

    private void loadPlots() {
        // Clears before loading, so a reload does not duplicate plots; a file that cannot be read
        // leaves the list empty and is kept aside as plots.json.broken, so no save overwrites it.
        plots.clear();
        File f = getPlotsFile();
        // No file means a first run with no plots.
        if (!f.exists()) return;
        try (Reader r = new FileReader(f)) {
            Type listType = new TypeToken<List<PlotData>>(){}.getType();
            // An empty file makes Gson return null, which leaves the list empty and the file where
            // it is.
            List<PlotData> loaded = GSON.fromJson(r, listType);
            if (loaded != null) plots.addAll(loaded);
        } catch (Exception e) {
            f.renameTo(new File(f.getParentFile(), "plots.json.broken"));
        }
    }

    private void savePlots() {
        // Rewrites the whole file from the current list on every call; iterating the copy-on-write
        // list gives Gson a fixed snapshot even while other threads add or remove plots.
        File f = getPlotsFile();
        try (Writer w = new FileWriter(f)) {
            GSON.toJson(plots, w);
        } catch (Exception ignored) {}
    }

    // ===================== Weather & Time Packets =====================

    /**
     * Resolves a plot's weather name (e.g. "Zone1_Rain") to its weatherIndex via the asset map
     * (cached). Sets the index to 0 if no weather override is set.
     */
    private void ensureWeatherIndex(PlotData plot) {
        if (plot.weather == null || plot.weather.isEmpty()) { plot.weatherIndex = 0; return; }
        // A non-zero index counts as already resolved, so the asset map is consulted at most once
        // per plot until the index is reset to 0.
        if (plot.weatherIndex != 0) return;
        try {
            int idx = Weather.getAssetMap().getIndex(plot.weather);
            // An unknown name leaves the index at 0, so the plot counts as having no override and
            // the lookup is retried on the next scan.
            if (idx != Integer.MIN_VALUE) plot.weatherIndex = idx;
        } catch (Exception ignored) {}
    }

    /** Sends UpdateWeather for a plot override to a player. */
    void sendWeather(com.hypixel.hytale.server.core.universe.PlayerRef ref, int weatherIndex, float transitionTime) {
        com.hypixel.hytale.protocol.packets.world.UpdateWeather pkt =
            new com.hypixel.hytale.protocol.packets.world.UpdateWeather(weatherIndex, transitionTime);
        // Both marks are set before the write because the scanner records the player in
        // playerPlotWeather before calling here, and without them the filter would drop this very
        // packet.
        weatherBypassPackets.add(System.identityHashCode(pkt));
        weatherBypassThreads.add(Thread.currentThread());
        ref.getPacketHandler().write(pkt);
    }

    /** Sends a fixed time-of-day override to a player (paused clock at the computed instant). */
    void sendTimeOverride(com.hypixel.hytale.server.core.universe.PlayerRef ref,
                                  com.hypixel.hytale.server.core.universe.world.World world, String timeName) {
        com.hypixel.hytale.protocol.packets.world.UpdateEditorTimeOverride pkt =
            new com.hypixel.hytale.protocol.packets.world.UpdateEditorTimeOverride();
        pkt.gameTime = computeTimeInstant(world, timeName);
        pkt.paused = true;
        // UpdateEditorTimeOverride is one of the types the filter drops while the player is in
        // playerPlotTime, and callers add the player there before sending, so the packet has to be
        // marked the same way.
        weatherBypassPackets.add(System.identityHashCode(pkt));
        weatherBypassThreads.add(Thread.currentThread());
        ref.getPacketHandler().write(pkt);
    }

    /** Clears the time override for a player. */
    void sendTimeClear(com.hypixel.hytale.server.core.universe.PlayerRef ref) {
        com.hypixel.hytale.protocol.packets.world.ClearEditorTimeOverride pkt =
            new com.hypixel.hytale.protocol.packets.world.ClearEditorTimeOverride();
        // ClearEditorTimeOverride is also a dropped type; callers remove the player from
        // playerPlotTime first, and the marks let the packet pass either way.
        weatherBypassPackets.add(System.identityHashCode(pkt));
        weatherBypassThreads.add(Thread.currentThread());
        ref.getPacketHandler().write(pkt);
    }

    private InstantData computeTimeInstant(com.hypixel.hytale.server.core.universe.world.World world, String timeName) {
        // Map time names to hour of day
        int hour;
        // Names are matched ignoring case; "noon" is accepted here although TIME_NAMES lacks it,
        // and any name not listed falls back to hour 12.
        switch (timeName.toLowerCase()) {
            case "midnight": hour = 0; break;
            case "dawn": hour = 6; break;
            case "morning": hour = 9; break;
            case "midday": case "noon": hour = 12; break;
            case "afternoon": hour = 15; break;
            case "dusk": case "evening": hour = 18; break;
            case "night": hour = 22; break;
            default: hour = 12; break;
        }

        // Compute target Instant on same day base
        java.time.Instant target = java.time.LocalDateTime.ofInstant(com.hypixel.hytale.server.core.modules.time.WorldTimeResource.ZERO_YEAR, com.hypixel.hytale.server.core.modules.time.WorldTimeResource.ZONE_OFFSET)
                .withHour(hour).withMinute(0).withSecond(0).withNano(0)
                .toInstant(com.hypixel.hytale.server.core.modules.time.WorldTimeResource.ZONE_OFFSET);

        // The instant is the chosen hour, on the hour, on the calendar day of
        // WorldTimeResource.ZERO_YEAR in its ZONE_OFFSET; "night" gives 22:00 that day, split into
        // epoch seconds and nanoseconds (0 here) for InstantData.
        return new InstantData(target.getEpochSecond(), target.getNano());
    }

    // ===================== World Check =====================

    private boolean isWorldAllowed(String worldName) {
        // With a null or empty list every world passes; otherwise a name must match one entry
        // ignoring case, so "Default" in the config allows "default".
        if (allowedWorlds == null || allowedWorlds.isEmpty()) return true;
        for (String w : allowedWorlds) {
            if (w.equalsIgnoreCase(worldName)) return true;
        }
        return false;
    }

    // ===================== Plot Lookup =====================

    @Nullable
    public PlotData getPlotAt(String worldName, int x, int z) {
        // Linear scan that returns the first plot in list order whose square contains the block,
        // after an exact world-name match. With plotRadius 50 and centre (0, 0), x = 50 is inside
        // and x = 51 outside.
        for (PlotData plot : plots) {
            if (!plot.worldName.equals(worldName)) continue;
            int dx = Math.abs(x - plot.centerX);
            int dz = Math.abs(z - plot.centerZ);
            if (dx <= plotRadius && dz <= plotRadius) return plot;
        }
        return null;
    }

    public boolean isAuthorized(PlotData plot, UUID playerUuid) {
        // Test-protect mode is checked first, so it denies even the owner; owner and trusted
        // entries are then compared as UUID strings.
        if (testProtectPlayers.contains(playerUuid)) return false;
        String pid = playerUuid.toString();
        if (plot.ownerUuid.equals(pid)) return true;
        for (TrustedEntry entry : plot.trusted) {
            if (entry.uuid.equals(pid)) return true;
        }
        return false;
    }

    public List<PlotData> getPlayerPlots(UUID playerUuid) {
        // Collects the owner's plots from every world and sorts them by plotNumber, the order /gp
        // list shows and /gpt searches.
        String pid = playerUuid.toString();
        List<PlotData> result = new ArrayList<>();
        for (PlotData plot : plots) {
            if (plot.ownerUuid.equals(pid)) result.add(plot);
        }
        result.sort(java.util.Comparator.comparingInt(p -> p.plotNumber));
        return result;
    }

    public boolean plotOverlaps(String worldName, int centerX, int centerZ) {
        // Two squares of radius r share a block when their centres are at most 2r apart on both
        // axes. With r = 50, centres 100 apart share the column at 50 and are refused; 101 apart
        // they touch without sharing a block and are allowed.
        for (PlotData plot : plots) {
            if (!plot.worldName.equals(worldName)) continue;
            int dx = Math.abs(plot.centerX - centerX);
            int dz = Math.abs(plot.centerZ - centerZ);
            if (dx <= 2 * plotRadius && dz <= 2 * plotRadius) return true;
        }
        return false;
    }

    private int getNextPlotNumber(UUID playerUuid) {
        // One past the owner's highest number, so gaps are not filled: owning #1 and #3 gives #4,
        // while removing the highest plot lets its number be used again.
        int max = 0;
        String pid = playerUuid.toString();
        for (PlotData plot : plots) {
            if (plot.ownerUuid.equals(pid)) max = Math.max(max, plot.plotNumber);
        }
        return max + 1;
    }

    // ===================== ECS Systems =====================

    public class PlotBreakBlockSystem extends EntityEventSystem<EntityStore, BreakBlockEvent> {
        /**
         * Cancels block breaking on a plot unless the breaker is an authorized player; an entity
         * without a PlayerRef breaking a block on a plot is always cancelled. Only X and Z are
         * checked, so protection reaches every height.
         */
        public PlotBreakBlockSystem() { super(BreakBlockEvent.class); }

        @Override
        public void handle(int index, @Nonnull ArchetypeChunk<EntityStore> archetypeChunk,
                           @Nonnull Store<EntityStore> store, @Nonnull CommandBuffer<EntityStore> commandBuffer,
                           @Nonnull BreakBlockEvent event) {
            // Events without a block type are left alone.
            if (event.getBlockType() == null) return;
            Vector3i target = event.getTargetBlock();
            com.hypixel.hytale.server.core.universe.world.World world =
                    store.getExternalData().getWorld();
            if (world == null) return;

            PlotData plot = getPlotAt(world.getName(), target.x(), target.z());
            if (plot == null) return;

            PlayerRef playerRef = archetypeChunk.getComponent(index, PlayerRef.getComponentType());
            if (playerRef == null) { event.setCancelled(true); return; }

            if (!isAuthorized(plot, playerRef.getUuid())) {
                event.setCancelled(true);
                // The denial message names the plot number and the owner name stored at claim
                // time.
                playerRef.sendMessage(Message.raw("This area is protected! (Plot #" + plot.plotNumber + " by " + plot.ownerName + ")"));
            }
        }

        @Nullable @Override public Query<EntityStore> getQuery() { return Archetype.empty(); }
        @Nonnull @Override public Set<Dependency<EntityStore>> getDependencies() { return RootDependency.lastSet(); }
    }

    public class PlotPlaceBlockSystem extends EntityEventSystem<EntityStore, PlaceBlockEvent> {
        /**
         * Same checks as breaking, applied to the target block of a placement, without the
         * block-type check.
         */
        public PlotPlaceBlockSystem() { super(PlaceBlockEvent.class); }

        @Override
        public void handle(int index, @Nonnull ArchetypeChunk<EntityStore> archetypeChunk,
                           @Nonnull Store<EntityStore> store, @Nonnull CommandBuffer<EntityStore> commandBuffer,
                           @Nonnull PlaceBlockEvent event) {
            Vector3i target = event.getTargetBlock();
            com.hypixel.hytale.server.core.universe.world.World world =
                    store.getExternalData().getWorld();
            if (world == null) return;

            PlotData plot = getPlotAt(world.getName(), target.x(), target.z());
            if (plot == null) return;

            PlayerRef playerRef = archetypeChunk.getComponent(index, PlayerRef.getComponentType());
            if (playerRef == null) { event.setCancelled(true); return; }

            if (!isAuthorized(plot, playerRef.getUuid())) {
                event.setCancelled(true);
                playerRef.sendMessage(Message.raw("This area is protected! (Plot #" + plot.plotNumber + " by " + plot.ownerName + ")"));
            }
        }

        @Nullable @Override public Query<EntityStore> getQuery() { return Archetype.empty(); }
        @Nonnull @Override public Set<Dependency<EntityStore>> getDependencies() { return RootDependency.lastSet(); }
    }

    /**
     * Intercepts DamageBlockEvent and cancels block damage on plots
     * by players who are not authorized there.
     */
    public class PlotDamageBlockSystem extends EntityEventSystem<EntityStore, DamageBlockEvent> {
        public PlotDamageBlockSystem() { super(DamageBlockEvent.class); }

        @Override
        public void handle(int index, @Nonnull ArchetypeChunk<EntityStore> archetypeChunk,
                           @Nonnull Store<EntityStore> store, @Nonnull CommandBuffer<EntityStore> commandBuffer,
                           @Nonnull DamageBlockEvent event) {
            if (event.getBlockType() == null) return;
            Vector3i target = event.getTargetBlock();
            com.hypixel.hytale.server.core.universe.world.World world =
                    store.getExternalData().getWorld();
            if (world == null) return;

            PlotData plot = getPlotAt(world.getName(), target.x(), target.z());
            if (plot == null) return;

            PlayerRef playerRef = archetypeChunk.getComponent(index, PlayerRef.getComponentType());
            if (playerRef == null) { event.setCancelled(true); return; }

            if (!isAuthorized(plot, playerRef.getUuid())) {
                // Block damage is cancelled silently, without the message that breaking, placing
                // and using send.
                event.setCancelled(true);
            }
        }

        @Nullable @Override public Query<EntityStore> getQuery() { return Archetype.empty(); }
        @Nonnull @Override public Set<Dependency<EntityStore>> getDependencies() { return RootDependency.lastSet(); }
    }

    /**
     * Intercepts Damage events on entities inside plots (in the damage filter group).
     * A player attacker who is not authorized on the plot is blocked; players on a plot
     * take no damage from non-player sources.
     */
    public class PlotDamageEntitySystem extends EntityEventSystem<EntityStore, Damage> {
        public PlotDamageEntitySystem() { super(Damage.class); }

        @Override
        public void handle(int index, @Nonnull ArchetypeChunk<EntityStore> archetypeChunk,
                           @Nonnull Store<EntityStore> store, @Nonnull CommandBuffer<EntityStore> commandBuffer,
                           @Nonnull Damage damage) {
            TransformComponent transformComp = archetypeChunk.getComponent(index, TransformComponent.getComponentType());
            if (transformComp == null) return;

            Vector3d entityPos = transformComp.getPosition();
            com.hypixel.hytale.server.core.universe.world.World world =
                    store.getExternalData().getWorld();
            if (world == null) return;

            // The plot comes from the damaged entity's floored position, not the attacker's, so an
            // attacker standing outside a plot is still checked against the plot its target stands
            // on.
            PlotData plot = getPlotAt(world.getName(), (int) Math.floor(entityPos.x()), (int) Math.floor(entityPos.z()));
            if (plot == null) return;

            // Determine attacker
            Damage.Source source = damage.getSource();
            // Only an entity source whose reference is still valid and carries a PlayerRef counts
            // as a player attacker; mobs, invalid references and non-entity damage fall through to
            // the target check below.
            if (source instanceof Damage.EntitySource entitySource) {
                Ref<EntityStore> attackerRef = entitySource.getRef();
                if (attackerRef != null && attackerRef.isValid()) {
                    PlayerRef attackerPlayer = store.getComponent(attackerRef, PlayerRef.getComponentType());
                    if (attackerPlayer != null) {
                        if (!isAuthorized(plot, attackerPlayer.getUuid())) {
                            damage.setCancelled(true);
                            // Both the cancel flag and a zero amount are set on the damage.
                            damage.setAmount(0);
                            attackerPlayer.sendMessage(Message.raw("You cannot harm entities on this plot!"));
                        }
                        // A player attacker always ends the check here: an authorized player may
                        // damage any entity on the plot, other players included.
                        return;
                    }
                }
            }

            // Player taking damage on a plot from a non-player source -> cancel
            PlayerRef targetPlayer = archetypeChunk.getComponent(index, PlayerRef.getComponentType());
            // Without a player attacker only player targets are protected, so non-player entities
            // on a plot can still be hurt by mobs or the environment.
            if (targetPlayer != null) {
                damage.setCancelled(true);
                damage.setAmount(0);
            }
        }

        @Nullable @Override public Query<EntityStore> getQuery() { return Archetype.empty(); }
        @Nonnull @Override public Set<Dependency<EntityStore>> getDependencies() { return RootDependency.lastSet(); }
        @Nullable @Override public SystemGroup<EntityStore> getGroup() { return DamageModule.get().getFilterDamageGroup(); }
    }

    /**
     * Intercepts UseBlockEvent.Pre - block interactions (open chest, craft, etc.)
     * before any usage processing.
     */
    public class PlotUseBlockSystem extends EntityEventSystem<EntityStore, com.hypixel.hytale.server.core.event.events.ecs.UseBlockEvent.Pre> {
        public PlotUseBlockSystem() { super(com.hypixel.hytale.server.core.event.events.ecs.UseBlockEvent.Pre.class); }

        @Override
        public void handle(int index, @Nonnull ArchetypeChunk<EntityStore> archetypeChunk,
                           @Nonnull Store<EntityStore> store, @Nonnull CommandBuffer<EntityStore> commandBuffer,
                           @Nonnull com.hypixel.hytale.server.core.event.events.ecs.UseBlockEvent.Pre event) {
            Vector3i target = event.getTargetBlock();
            com.hypixel.hytale.server.core.universe.world.World world =
                    store.getExternalData().getWorld();
            if (world == null) return;

            PlotData plot = getPlotAt(world.getName(), target.x(), target.z());
            if (plot == null) return;

            // Same rule as placing: a user without a PlayerRef is cancelled, and an unauthorized
            // player is cancelled and told who owns the plot.
            PlayerRef playerRef = archetypeChunk.getComponent(index, PlayerRef.getComponentType());
            if (playerRef == null) { event.setCancelled(true); return; }

            if (!isAuthorized(plot, playerRef.getUuid())) {
                event.setCancelled(true);
                playerRef.sendMessage(Message.raw("This area is protected! (Plot #" + plot.plotNumber + " by " + plot.ownerName + ")"));
            }
        }

        @Nullable @Override public Query<EntityStore> getQuery() { return Archetype.empty(); }
        @Nonnull @Override public Set<Dependency<EntityStore>> getDependencies() { return RootDependency.lastSet(); }
    }

    // ===================== Commands =====================

    /** /gp - Main plot command */
    public static class GpCommand extends CommandBase {
        public GpCommand(FenmenexPlots plugin) {
            // Root /gp command; each subcommand gets the plugin so it can reach the plot list and
            // its helpers.
            super("gp", "Plot protection system");
            this.requireNoPermission();
            addSubCommand(new GpClaimCommand(plugin));
            addSubCommand(new GpRemoveCommand(plugin));
            addSubCommand(new GpTrustCommand(plugin));
            addSubCommand(new GpUntrustCommand(plugin));
            addSubCommand(new GpListCommand(plugin));
            addSubCommand(new GpInfoCommand(plugin));
            addSubCommand(new GpShowCommand(plugin));
            addSubCommand(new GpTestProtectCommand(plugin));
            addSubCommand(new GpWeatherCommand(plugin));
            addSubCommand(new GpTimeCommand(plugin));
        }

        @Override
        protected void executeSync(@Nonnull CommandContext context) {
            // Running /gp without a subcommand prints this help.
            context.sendMessage(Message.raw("=== FenmenexPlots v8.0.0 ==="));
            context.sendMessage(Message.raw("/gp claim - Claim a plot around you"));
            context.sendMessage(Message.raw("/gp remove - Remove the plot you're on"));
            context.sendMessage(Message.raw("/gp trust <player> - Trust a player on this plot"));
            context.sendMessage(Message.raw("/gp untrust <player> - Remove trust"));
            context.sendMessage(Message.raw("/gp list - Show your plots"));
            context.sendMessage(Message.raw("/gp info - Info about current plot"));
            context.sendMessage(Message.raw("/gp show - Toggle plot border display"));
            context.sendMessage(Message.raw("/gp weather <type> - Set plot weather"));
            context.sendMessage(Message.raw("/gp weather clear - Remove weather override"));
            context.sendMessage(Message.raw("/gp weather list - Show available weather types"));
            context.sendMessage(Message.raw("/gp time <time> - Set a fixed time-of-day on this plot"));
            context.sendMessage(Message.raw("/gp time clear - Remove time override"));
            context.sendMessage(Message.raw("/gp time list - Show available times"));
            context.sendMessage(Message.raw("/gp testprotect - Toggle test mode"));
            context.sendMessage(Message.raw("/gpt <number> - Teleport to your plot"));
        }
    }

    /** /gp claim */
    public static class GpClaimCommand extends AbstractPlayerCommand {
        private final FenmenexPlots plugin;
        public GpClaimCommand(FenmenexPlots plugin) {
            super("claim", "Claim a plot around your position");
            this.requireNoPermission();
            this.plugin = plugin;
        }

        @Override
        protected void execute(@Nonnull CommandContext context, @Nonnull Store<EntityStore> store,
                              @Nonnull Ref<EntityStore> ref, @Nonnull PlayerRef playerRef,
                              @Nonnull com.hypixel.hytale.server.core.universe.world.World world) {
            // Checks run in this order: allowed world, known position, plot limit, overlap; the
            // first failure ends the command with a message and nothing is saved.
            UUID playerUuid = playerRef.getUuid();
            String playerName = playerRef.getUsername();
            String worldName = world.getName();

            if (!plugin.isWorldAllowed(worldName)) {
                context.sendMessage(Message.raw("Plots are not allowed in this world! (" + worldName + ")"));
                if (!plugin.allowedWorlds.isEmpty()) {
                    context.sendMessage(Message.raw("Allowed worlds: " + String.join(", ", plugin.allowedWorlds)));
                }
                return;
            }

            TransformComponent transform = store.getComponent(ref, TransformComponent.getComponentType());
            if (transform == null) { context.sendMessage(Message.raw("Could not determine your position!")); return; }

            Vector3d pos = transform.getPosition();
            // Floored like every lookup, so standing at x = -0.3 claims around block -1.
            int blockX = (int) Math.floor(pos.x());
            int blockZ = (int) Math.floor(pos.z());
            int blockY = (int) pos.y();

            List<PlotData> playerPlots = plugin.getPlayerPlots(playerUuid);
            // With maxPlots 3, a player who already owns 3 plots in any worlds is refused.
            if (playerPlots.size() >= plugin.maxPlots) {
                context.sendMessage(Message.raw("You already have " + plugin.maxPlots + " plots! Remove one first with /gp remove"));
                return;
            }

            if (plugin.plotOverlaps(worldName, blockX, blockZ)) {
                context.sendMessage(Message.raw("This area overlaps with an existing plot!"));
                return;
            }

            PlotData plot = new PlotData();
            plot.ownerUuid = playerUuid.toString();
            plot.ownerName = playerName;
            plot.worldName = worldName;
            plot.centerX = blockX;
            plot.centerZ = blockZ;
            plot.claimY = blockY;
            plot.plotNumber = plugin.getNextPlotNumber(playerUuid);
            plot.createdAt = System.currentTimeMillis();

            plugin.plots.add(plot);
            // Saved at once, so the file holds the claim even if the server stops without running
            // shutdown.
            plugin.savePlots();

            int r = plugin.plotRadius;
            int size = 2 * r + 1;
            context.sendMessage(Message.raw("Plot #" + plot.plotNumber + " claimed! (" + size + "x" + size + " blocks)"));
            context.sendMessage(Message.raw("Center: " + worldName + " " + blockX + ", " + blockZ));
            // The reported bounds are inclusive block coordinates; with r = 50 at centre (10, 20)
            // they read -40,-30 to 60,70.
            context.sendMessage(Message.raw("Protected area: " + (blockX - r) + "," + (blockZ - r) + " to " + (blockX + r) + "," + (blockZ + r)));
        }
    }

    /** /gp remove */
    public static class GpRemoveCommand extends AbstractPlayerCommand {
        private final FenmenexPlots plugin;
        public GpRemoveCommand(FenmenexPlots plugin) {
            super("remove", "Remove the plot you're standing on");
            this.requireNoPermission();
            this.plugin = plugin;
        }

        @Override
        protected void execute(@Nonnull CommandContext context, @Nonnull Store<EntityStore> store,
                              @Nonnull Ref<EntityStore> ref, @Nonnull PlayerRef playerRef,
                              @Nonnull com.hypixel.hytale.server.core.universe.world.World world) {
            // Only the owner may remove the plot they are standing on.
            TransformComponent transform = store.getComponent(ref, TransformComponent.getComponentType());
            if (transform == null) { context.sendMessage(Message.raw("Could not determine your position!")); return; }

            Vector3d pos = transform.getPosition();
            PlotData plot = plugin.getPlotAt(world.getName(), (int) Math.floor(pos.x()), (int) Math.floor(pos.z()));
            if (plot == null) { context.sendMessage(Message.raw("You are not standing on a plot!")); return; }
            if (!plot.ownerUuid.equals(playerRef.getUuid().toString())) {
                context.sendMessage(Message.raw("This is not your plot! (Owner: " + plot.ownerName + ")"));
                return;
            }

            // PlotData keeps Object's identity equality, so exactly this instance leaves the list.
            plugin.plots.remove(plot);
            plugin.savePlots();

            // Clear weather override for this plot
            UUID playerUuid = playerRef.getUuid();
            // Only the remover's own overrides are cleared here; other players on the former plot
            // lose theirs on the next scan, when getPlotAt no longer finds it.
            if (plugin.playerPlotWeather.remove(playerUuid) != null) {
                WeatherTracker tracker = store.getComponent(ref, WeatherTracker.getComponentType());
                if (tracker != null) tracker.clear();
            }
            // Clear time override for this plot
            if (plugin.playerPlotTime.remove(playerUuid) != null) {
                plugin.sendTimeClear(playerRef);
            }

            context.sendMessage(Message.raw("Plot #" + plot.plotNumber + " removed!"));
        }
    }

    /** /gp trust <player> */
    public static class GpTrustCommand extends AbstractPlayerCommand {
        private final FenmenexPlots plugin;
        private final RequiredArg<String> playerArg;
        public GpTrustCommand(FenmenexPlots plugin) {
            super("trust", "Trust a player on the plot you're on");
            this.requireNoPermission();
            this.plugin = plugin;
            this.playerArg = this.withRequiredArg("player", "Player name", ArgTypes.STRING);
        }

        @Override
        protected void execute(@Nonnull CommandContext context, @Nonnull Store<EntityStore> store,
                              @Nonnull Ref<EntityStore> ref, @Nonnull PlayerRef playerRef,
                              @Nonnull com.hypixel.hytale.server.core.universe.world.World world) {
            String targetName = this.playerArg.get(context);
            TransformComponent transform = store.getComponent(ref, TransformComponent.getComponentType());
            if (transform == null) { context.sendMessage(Message.raw("Could not determine your position!")); return; }

            Vector3d pos = transform.getPosition();
            PlotData plot = plugin.getPlotAt(world.getName(), (int) Math.floor(pos.x()), (int) Math.floor(pos.z()));
            if (plot == null) { context.sendMessage(Message.raw("You are not standing on a plot!")); return; }
            if (!plot.ownerUuid.equals(playerRef.getUuid().toString())) {
                context.sendMessage(Message.raw("This is not your plot! (Owner: " + plot.ownerName + ")"));
                return;
            }

            // The target must be online; the name is matched ignoring case.
            PlayerRef target = com.hypixel.hytale.server.core.universe.Universe.get().getPlayerByUsername(targetName, com.hypixel.hytale.server.core.NameMatching.EXACT_IGNORE_CASE);
            if (target == null) {
                context.sendMessage(Message.raw("Player '" + targetName + "' not found (must be online)!"));
                return;
            }
            if (target.getUuid().equals(playerRef.getUuid())) { context.sendMessage(Message.raw("You can't trust yourself!")); return; }

            String targetUuidStr = target.getUuid().toString();
            // Duplicates are found by UUID, so a player who changed name cannot be trusted twice.
            for (TrustedEntry entry : plot.trusted) {
                if (entry.uuid.equals(targetUuidStr)) {
                    context.sendMessage(Message.raw(target.getUsername() + " is already trusted on this plot!"));
                    return;
                }
            }

            // The name is stored as it is now, and /gp untrust later matches against this stored
            // name.
            plot.trusted.add(new TrustedEntry(targetUuidStr, target.getUsername()));
            plugin.savePlots();
            context.sendMessage(Message.raw(target.getUsername() + " is now trusted on plot #" + plot.plotNumber + "!"));
            target.sendMessage(Message.raw(playerRef.getUsername() + " trusted you on their plot #" + plot.plotNumber + "!"));
        }
    }

    /** /gp untrust <player> */
    public static class GpUntrustCommand extends AbstractPlayerCommand {
        private final FenmenexPlots plugin;
        private final RequiredArg<String> playerArg;
        public GpUntrustCommand(FenmenexPlots plugin) {
            super("untrust", "Remove trust from a player on this plot");
            this.requireNoPermission();
            this.plugin = plugin;
            this.playerArg = this.withRequiredArg("player", "Player name", ArgTypes.STRING);
        }

        @Override
        protected void execute(@Nonnull CommandContext context, @Nonnull Store<EntityStore> store,
                              @Nonnull Ref<EntityStore> ref, @Nonnull PlayerRef playerRef,
                              @Nonnull com.hypixel.hytale.server.core.universe.world.World world) {
            String targetName = this.playerArg.get(context);
            TransformComponent transform = store.getComponent(ref, TransformComponent.getComponentType());
            if (transform == null) { context.sendMessage(Message.raw("Could not determine your position!")); return; }

            Vector3d pos = transform.getPosition();
            PlotData plot = plugin.getPlotAt(world.getName(), (int) Math.floor(pos.x()), (int) Math.floor(pos.z()));
            if (plot == null) { context.sendMessage(Message.raw("You are not standing on a plot!")); return; }
            if (!plot.ownerUuid.equals(playerRef.getUuid().toString())) {
                context.sendMessage(Message.raw("This is not your plot! (Owner: " + plot.ownerName + ")"));
                return;
            }

            TrustedEntry found = null;
            for (TrustedEntry entry : plot.trusted) {
                // Matches the stored name ignoring case, so this works while the target is offline
                // but only under the name recorded at trust time; the first match wins.
                if (entry.name.equalsIgnoreCase(targetName)) { found = entry; break; }
            }
            if (found == null) { context.sendMessage(Message.raw("'" + targetName + "' is not trusted on this plot!")); return; }

            plot.trusted.remove(found);
            plugin.savePlots();
            context.sendMessage(Message.raw(found.name + " removed from plot #" + plot.plotNumber + "!"));
        }
    }

    /** /gp list */
    public static class GpListCommand extends AbstractPlayerCommand {
        private final FenmenexPlots plugin;
        public GpListCommand(FenmenexPlots plugin) {
            super("list", "Show your plots");
            this.requireNoPermission();
            this.plugin = plugin;
        }

        @Override
        protected void execute(@Nonnull CommandContext context, @Nonnull Store<EntityStore> store,
                              @Nonnull Ref<EntityStore> ref, @Nonnull PlayerRef playerRef,
                              @Nonnull com.hypixel.hytale.server.core.universe.world.World world) {
            java.util.List<PlotData> plots = plugin.getPlayerPlots(playerRef.getUuid());
            if (plots.isEmpty()) {
                context.sendMessage(Message.raw("You have no plots. Use /gp claim to create one!"));
                return;
            }

            // The header shows how many plots the player owns against maxPlots.
            context.sendMessage(Message.raw("=== Your Plots (" + plots.size() + "/" + plugin.maxPlots + ") ==="));
            for (PlotData plot : plots) {
                StringBuilder sb = new StringBuilder();
                sb.append("  #").append(plot.plotNumber)
                  .append(" - ").append(plot.worldName)
                  .append(" (").append(plot.centerX).append(", ").append(plot.centerZ).append(")");
                if (plot.weather != null) sb.append(" [Weather: ").append(plot.weather).append("]");
                if (!plot.trusted.isEmpty()) {
                    sb.append(" [Trusted: ");
                    for (int i = 0; i < plot.trusted.size(); i++) {
                        if (i > 0) sb.append(", ");
                        sb.append(plot.trusted.get(i).name);
                    }
                    sb.append("]");
                }
                context.sendMessage(Message.raw(sb.toString()));
            }
            context.sendMessage(Message.raw("Use /gpt <number> to teleport to a plot."));
        }
    }

    /** /gp info */
    public static class GpInfoCommand extends AbstractPlayerCommand {
        private final FenmenexPlots plugin;
        public GpInfoCommand(FenmenexPlots plugin) {
            super("info", "Show info about the plot you're on");
            this.requireNoPermission();
            this.plugin = plugin;
        }

        @Override
        protected void execute(@Nonnull CommandContext context, @Nonnull Store<EntityStore> store,
                              @Nonnull Ref<EntityStore> ref, @Nonnull PlayerRef playerRef,
                              @Nonnull com.hypixel.hytale.server.core.universe.world.World world) {
            TransformComponent transform = store.getComponent(ref, TransformComponent.getComponentType());
            if (transform == null) { context.sendMessage(Message.raw("Could not determine your position!")); return; }

            Vector3d pos = transform.getPosition();
            PlotData plot = plugin.getPlotAt(world.getName(), (int) Math.floor(pos.x()), (int) Math.floor(pos.z()));
            if (plot == null) { context.sendMessage(Message.raw("You are not standing on a plot.")); return; }

            // Bounds are inclusive, matching the square getPlotAt tests.
            int r = plugin.plotRadius;
            context.sendMessage(Message.raw("=== Plot Info ==="));
            context.sendMessage(Message.raw("Owner: " + plot.ownerName + " (Plot #" + plot.plotNumber + ")"));
            context.sendMessage(Message.raw("World: " + plot.worldName));
            context.sendMessage(Message.raw("Center: " + plot.centerX + ", " + plot.centerZ));
            context.sendMessage(Message.raw("Area: " + (plot.centerX - r) + "," + (plot.centerZ - r) + " to " + (plot.centerX + r) + "," + (plot.centerZ + r) + " (" + (2*r+1) + "x" + (2*r+1) + ")"));
            if (plot.weather != null) {
                context.sendMessage(Message.raw("Weather: " + plot.weather));
            } else {
                context.sendMessage(Message.raw("Weather: natural (no override)"));
            }

            if (plot.trusted.isEmpty()) {
                context.sendMessage(Message.raw("Trusted: none"));
            } else {
                StringBuilder sb = new StringBuilder("Trusted: ");
                for (int i = 0; i < plot.trusted.size(); i++) {
                    if (i > 0) sb.append(", ");
                    sb.append(plot.trusted.get(i).name);
                }
                context.sendMessage(Message.raw(sb.toString()));
            }

            // Ownership is tested before isAuthorized, so an owner in test-protect mode still sees
            // "This is YOUR plot." while a trusted player in that mode is told they are not
            // trusted.
            if (plot.ownerUuid.equals(playerRef.getUuid().toString())) {
                context.sendMessage(Message.raw("This is YOUR plot."));
            } else if (plugin.isAuthorized(plot, playerRef.getUuid())) {
                context.sendMessage(Message.raw("You are trusted on this plot."));
            } else {
                context.sendMessage(Message.raw("You are NOT trusted on this plot."));
            }
        }
    }

    /** /gp show - Toggle plot border display as temporary virtual squares */
    public static class GpShowCommand extends AbstractPlayerCommand {
        private final FenmenexPlots plugin;
        public GpShowCommand(FenmenexPlots plugin) {
            super("show", "Toggle plot border display");
            this.requireNoPermission();
            this.plugin = plugin;
        }

        @Override
        protected void execute(@Nonnull CommandContext context, @Nonnull Store<EntityStore> store,
                              @Nonnull Ref<EntityStore> ref, @Nonnull PlayerRef playerRef,
                              @Nonnull com.hypixel.hytale.server.core.universe.world.World world) {
            UUID uuid = playerRef.getUuid();

            // The command toggles: an existing entry is removed and the shapes are cleared at once
            // instead of being left to expire.
            if (plugin.showPlayers.remove(uuid)) {
                plugin.showPlayerPlots.remove(uuid);
                playerRef.getPacketHandler().writeNoCache(new com.hypixel.hytale.protocol.packets.player.ClearDebugShapes());
                context.sendMessage(Message.raw("Plot border display OFF"));
                return;
            }

            TransformComponent transform = store.getComponent(ref, TransformComponent.getComponentType());
            if (transform == null) { context.sendMessage(Message.raw("Could not determine your position!")); return; }

            Vector3d pos = transform.getPosition();
            PlotData plot = plugin.getPlotAt(world.getName(), (int) Math.floor(pos.x()), (int) Math.floor(pos.z()));
            if (plot == null) { context.sendMessage(Message.raw("You are not standing on a plot!")); return; }

            // The plot is stored before the player joins showPlayers, so the renderer never finds
            // the player without a plot. It is captured now, so the border keeps showing this plot
            // wherever the player walks until toggled off; any plot may be shown, not only owned
            // ones.
            plugin.showPlayerPlots.put(uuid, plot);
            plugin.showPlayers.add(uuid);
            context.sendMessage(Message.raw("Showing border of plot #" + plot.plotNumber + " (toggle off with /gp show)"));
        }
    }

    /** /gp testprotect - Toggle test mode */
    public static class GpTestProtectCommand extends AbstractPlayerCommand {
        private final FenmenexPlots plugin;
        public GpTestProtectCommand(FenmenexPlots plugin) {
            super("testprotect", "Toggle test mode - blocks you on your own plots");
            this.requireNoPermission();
            this.plugin = plugin;
        }

        @Override
        protected void execute(@Nonnull CommandContext context, @Nonnull Store<EntityStore> store,
                              @Nonnull Ref<EntityStore> ref, @Nonnull PlayerRef playerRef,
                              @Nonnull com.hypixel.hytale.server.core.universe.world.World world) {
            UUID uuid = playerRef.getUuid();
            // While on, isAuthorized denies this player on every plot, their own included, until
            // the command is run again.
            if (plugin.testProtectPlayers.contains(uuid)) {
                plugin.testProtectPlayers.remove(uuid);
                context.sendMessage(Message.raw("Test-protect mode OFF. You can build on your plots again."));
            } else {
                plugin.testProtectPlayers.add(uuid);
                context.sendMessage(Message.raw("Test-protect mode ON! You are now blocked on your own plots."));
                context.sendMessage(Message.raw("Use /gp testprotect again to turn it off."));
            }
        }
    }

    // ===================== Weather Command =====================

    /** /gp weather <type> - Set plot weather */
    public static class GpWeatherCommand extends AbstractPlayerCommand {
        private final FenmenexPlots plugin;
        private final RequiredArg<String> typeArg;

        public GpWeatherCommand(FenmenexPlots plugin) {
            super("weather", "Set weather for your plot");
            this.requireNoPermission();
            this.plugin = plugin;
            this.typeArg = this.withRequiredArg("type", "Weather type, 'clear', or 'list'", ArgTypes.STRING);
        }

        @Override
        protected void execute(@Nonnull CommandContext context, @Nonnull Store<EntityStore> store,
                              @Nonnull Ref<EntityStore> ref, @Nonnull PlayerRef playerRef,
                              @Nonnull com.hypixel.hytale.server.core.universe.world.World world) {
            // The input is lowercased before it is matched against "list", the clear words and the
            // aliases, and a non-alias is looked up in that lowercased form.
            String type = this.typeArg.get(context).toLowerCase();

            // List available weather types
            if (type.equals("list")) {
                context.sendMessage(Message.raw("=== Available Weather Types ==="));
                context.sendMessage(Message.raw("Short names (aliases):"));
                for (java.util.Map.Entry<String, String> e : WEATHER_ALIASES.entrySet())
                    context.sendMessage(Message.raw("  " + e.getKey() + " -> " + e.getValue()));
                context.sendMessage(Message.raw("You can also use full weather names (e.g. Zone1_Rain)"));
                context.sendMessage(Message.raw("Use '/gp weather clear' to remove weather override."));
                return;
            }

            // Get player position
            TransformComponent transform = store.getComponent(ref, TransformComponent.getComponentType());
            if (transform == null) { context.sendMessage(Message.raw("Could not determine your position!")); return; }

            Vector3d pos = transform.getPosition();
            PlotData plot = plugin.getPlotAt(world.getName(), (int) Math.floor(pos.x()), (int) Math.floor(pos.z()));
            if (plot == null) { context.sendMessage(Message.raw("You are not standing on a plot!")); return; }
            if (!plot.ownerUuid.equals(playerRef.getUuid().toString())) {
                context.sendMessage(Message.raw("This is not your plot! (Owner: " + plot.ownerName + ")"));
                return;
            }

            // Handle clear/reset
            if (type.equals("clear") || type.equals("reset") || type.equals("off") || type.equals("none")) {
                plot.weather = null;
                plot.weatherIndex = 0;
                plugin.playerPlotWeather.remove(playerRef.getUuid()); // remove from scanner tracking
                plugin.savePlots();

                // Clear WeatherTracker directly
                WeatherTracker tracker = store.getComponent(ref, WeatherTracker.getComponentType());
                // Only the issuing player's tracker is cleared here; others on the plot are
                // cleared by the scanner once it sees index 0.
                if (tracker != null) tracker.clear();

                context.sendMessage(Message.raw("Weather override removed from plot #" + plot.plotNumber + ". Natural weather restored."));
                return;
            }

            // Resolve alias to actual weather name
            String weatherName;
            // A known alias is replaced by its asset name; anything else is tried as an asset
            // name.
            if (WEATHER_ALIASES.containsKey(type)) {
                weatherName = WEATHER_ALIASES.get(type);
            } else {
                weatherName = type;
            }

            // Look up weather index (name -> index)
            try {
                int weatherIndex = Weather.getAssetMap().getIndex(weatherName);
                // Integer.MIN_VALUE is the value this code treats as an unknown weather name.
                if (weatherIndex == Integer.MIN_VALUE) {
                    context.sendMessage(Message.raw("Unknown weather type: '" + type + "'!"));
                    context.sendMessage(Message.raw("Use '/gp weather list' to see available types."));
                    return;
                }

                plot.weather = weatherName;
                // Storing the index is enough: on its next run the scanner finds a tracked index
                // that differs or is absent for everyone on the plot, the issuer included, and
                // sends the new weather.
                plot.weatherIndex = weatherIndex;
                plugin.savePlots();
                context.sendMessage(Message.raw("Plot #" + plot.plotNumber + " weather set to: " + weatherName));
                context.sendMessage(Message.raw("Weather will apply to everyone entering your plot!"));
            } catch (Exception e) {
                context.sendMessage(Message.raw("Error setting weather: " + e.getMessage()));
                context.sendMessage(Message.raw("Use '/gp weather list' to see available types."));
            }
        }
    }

    /** /gp time <time> - Set fixed time-of-day on a plot */
    public static class GpTimeCommand extends AbstractPlayerCommand {
        private final FenmenexPlots plugin;
        private final RequiredArg<String> timeArg;

        public GpTimeCommand(FenmenexPlots plugin) {
            super("time", "Set a fixed time-of-day for your plot");
            this.requireNoPermission();
            this.plugin = plugin;
            this.timeArg = this.withRequiredArg("time", "Time name, 'clear', or 'list'", ArgTypes.STRING);
        }

        @Override
        protected void execute(@Nonnull CommandContext context, @Nonnull Store<EntityStore> store,
                              @Nonnull Ref<EntityStore> ref, @Nonnull PlayerRef playerRef,
                              @Nonnull com.hypixel.hytale.server.core.universe.world.World world) {
            String type = this.timeArg.get(context).toLowerCase();

            if (type.equals("list")) {
                context.sendMessage(Message.raw("=== Available Times ==="));
                context.sendMessage(Message.raw(String.join(", ", TIME_NAMES)));
                context.sendMessage(Message.raw("Use '/gp time clear' to remove the time override."));
                return;
            }

            TransformComponent transform = store.getComponent(ref, TransformComponent.getComponentType());
            if (transform == null) { context.sendMessage(Message.raw("Could not determine your position!")); return; }

            Vector3d pos = transform.getPosition();
            PlotData plot = plugin.getPlotAt(world.getName(), (int) Math.floor(pos.x()), (int) Math.floor(pos.z()));
            if (plot == null) { context.sendMessage(Message.raw("You are not standing on a plot!")); return; }
            if (!plot.ownerUuid.equals(playerRef.getUuid().toString())) {
                context.sendMessage(Message.raw("This is not your plot! (Owner: " + plot.ownerName + ")"));
                return;
            }

            // Handle clear
            if (type.equals("clear") || type.equals("reset") || type.equals("off") || type.equals("none")) {
                plot.timeOfDay = null;
                // Removing the tracking entry first lets the server's time packets through again,
                // and the clear is sent right away instead of waiting for the scanner.
                plugin.playerPlotTime.remove(playerRef.getUuid());
                plugin.savePlots();
                plugin.sendTimeClear(playerRef);
                context.sendMessage(Message.raw("Time override removed from plot #" + plot.plotNumber + ". Normal time restored."));
                return;
            }

            // Only names in TIME_NAMES are accepted, so a plot set here always stores one of those
            // lowercase names.
            if (!TIME_NAMES.contains(type)) {
                context.sendMessage(Message.raw("Unknown time: '" + type + "'!"));
                context.sendMessage(Message.raw("Use '/gp time list' to see available times."));
                return;
            }

            plot.timeOfDay = type;
            plugin.savePlots();
            // Recorded before sending, so the next scan sees an unchanged value and does not
            // resend; the packet carries its bypass marks, so the filter passes it although the
            // player is now tracked.
            plugin.playerPlotTime.put(playerRef.getUuid(), type);
            plugin.sendTimeOverride(playerRef, world, type);
            context.sendMessage(Message.raw("Plot #" + plot.plotNumber + " time set to: " + type));
            context.sendMessage(Message.raw("This time will apply to everyone on your plot!"));
        }
    }

    // Mapped in {@link #computeTimeInstant}.
    static final java.util.List<String> TIME_NAMES = java.util.Arrays.asList(
        "dawn", "morning", "midday", "afternoon", "dusk", "evening", "night", "midnight"
    );

    /** /gpt <number> - Teleport to your plot */
    public static class GptCommand extends AbstractPlayerCommand {
        private final FenmenexPlots plugin;
        private final RequiredArg<Integer> numberArg;
        public GptCommand(FenmenexPlots plugin) {
            super("gpt", "Teleport to your plot");
            this.requireNoPermission();
            this.plugin = plugin;
            this.numberArg = this.withRequiredArg("number", "Plot number", ArgTypes.INTEGER);
        }

        @Override
        protected void execute(@Nonnull CommandContext context, @Nonnull Store<EntityStore> store,
                              @Nonnull Ref<EntityStore> ref, @Nonnull PlayerRef playerRef,
                              @Nonnull com.hypixel.hytale.server.core.universe.world.World world) {
            // Searches only the caller's own plots, by plotNumber.
            int plotNum = this.numberArg.get(context);
            List<PlotData> plots = plugin.getPlayerPlots(playerRef.getUuid());

            PlotData target = null;
            for (PlotData p : plots) {
                if (p.plotNumber == plotNum) { target = p; break; }
            }
            if (target == null) {
                context.sendMessage(Message.raw("Plot #" + plotNum + " not found! Use /gp list to see your plots."));
                return;
            }

            // Adding 0.5 puts the player in the middle of the centre block, at the Y recorded when
            // the plot was claimed.
            Vector3d targetPos = new Vector3d(target.centerX + 0.5, target.claimY, target.centerZ + 0.5);
            Rotation3f targetRot = new Rotation3f(0, 0, 0);

            try {
                Teleport teleport;
                // A same-world teleport needs only a position; for another world the world is
                // looked up by name, and the command stops with a message if getWorld finds none.
                if (world.getName().equals(target.worldName)) {
                    teleport = Teleport.createForPlayer(targetPos, targetRot);
                } else {
                    com.hypixel.hytale.server.core.universe.world.World targetWorld =
                        com.hypixel.hytale.server.core.universe.Universe.get().getWorld(target.worldName);
                    if (targetWorld == null) {
                        context.sendMessage(Message.raw("World '" + target.worldName + "' not found!"));
                        return;
                    }
                    teleport = Teleport.createForPlayer(targetWorld, new Transform(targetPos, targetRot));
                }
                // Adding the Teleport component to the player's entity is how the move is
                // requested; any error is reported back to the player.
                store.addComponent(ref, Teleport.getComponentType(), teleport);
                context.sendMessage(Message.raw("Teleported to plot #" + plotNum + "!"));
            } catch (Exception e) {
                context.sendMessage(Message.raw("Teleport error: " + e.getMessage()));
            }
        }
    }
}
