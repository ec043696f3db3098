// Stand-in for the Hytale server (stubs/), not the server: written from the plugin's calls alone.
package com.hypixel.hytale.server.core;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hypixel.hytale.component.ComponentRegistry;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.event.EventRegistry;
import com.hypixel.hytale.protocol.packets.world.UpdateTime;
import com.hypixel.hytale.server.core.asset.type.weather.config.Weather;
import com.hypixel.hytale.server.core.command.system.CommandRegistry;
import com.hypixel.hytale.server.core.event.events.ecs.BlockEvent;
import com.hypixel.hytale.server.core.event.events.ecs.BreakBlockEvent;
import com.hypixel.hytale.server.core.event.events.ecs.DamageBlockEvent;
import com.hypixel.hytale.server.core.event.events.ecs.PlaceBlockEvent;
import com.hypixel.hytale.server.core.event.events.ecs.UseBlockEvent;
import com.hypixel.hytale.server.core.event.events.player.PlayerDisconnectEvent;
import com.hypixel.hytale.server.core.io.adapter.PacketAdapters;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.modules.entity.damage.Damage;
import com.hypixel.hytale.server.core.plugin.JavaPlugin;
import com.hypixel.hytale.server.core.plugin.JavaPluginInit;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.Universe;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import org.joml.Vector3d;
import org.joml.Vector3i;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.function.Consumer;

/**
 * The server's main class: loads the plugin that manifest.json names, then reads console lines
 * (see the README) until "stop" or the end of input, and shuts the plugin down.
 */
public class HytaleServer {
    public static final ScheduledThreadPoolExecutor SCHEDULED_EXECUTOR = new ScheduledThreadPoolExecutor(2, task -> {
        Thread thread = new Thread(task, "HytaleServer-Scheduler");
        thread.setDaemon(true);
        return thread;
    });
    static {
        SCHEDULED_EXECUTOR.setRemoveOnCancelPolicy(true);
    }

    private final CommandRegistry commands = new CommandRegistry();
    private final ComponentRegistry<EntityStore> systems = new ComponentRegistry<>();
    private final EventRegistry events = new EventRegistry();
    private final Universe universe;
    private final JavaPlugin plugin;

    /** Starts a server in a new universe, printing to the console given, and sets the plugin up. */
    public HytaleServer(Consumer<String> console) throws Exception {
        universe = Universe.reset(console);
        JsonObject manifest;
        try (Reader in = new InputStreamReader(HytaleServer.class.getResourceAsStream("/manifest.json"), StandardCharsets.UTF_8)) {
            manifest = JsonParser.parseReader(in).getAsJsonObject();
        }
        plugin = (JavaPlugin) Class.forName(manifest.get("Main").getAsString())
                .getConstructor(JavaPluginInit.class).newInstance(new JavaPluginInit(commands, systems, events));
        plugin.start();
        universe.print(manifest.get("Name").getAsString() + " " + manifest.get("Version").getAsString() + " set up: "
                + commands.getCommands().keySet() + " commands, " + systems.getSystems().size() + " systems, "
                + PacketAdapters.outboundCount() + " packet filters, " + SCHEDULED_EXECUTOR.getQueue().size() + " scheduled tasks");
    }

    public void stop() {
        plugin.stop();
        universe.print("Stopped: " + PacketAdapters.outboundCount() + " packet filters, "
                + SCHEDULED_EXECUTOR.getQueue().size() + " scheduled tasks");
    }

    /** Reads one console line; false for "stop". */
    public boolean line(String line) {
        String[] w = line.trim().split("\\s+");
        try {
            switch (w[0]) {
                case "": break;
                case "join": universe.join(w[1], universe.world(w[2]), position(w, 3)); break;
                case "leave": events.dispatch(new PlayerDisconnectEvent(universe.leave(w[1]))); break;
                case "spawn": universe.spawn(w[1], universe.world(w[2]), position(w, 3)); break;
                case "move": component(universe.entity(w[1]), TransformComponent.getComponentType()).getPosition().set(position(w, 2)); break;
                case "break": case "place": case "damage": case "use": blockEvent(w); break;
                case "hit": hit(w); break;
                case "weather": weather(universe.world(w[1]), w[2]); break;
                case "time": for (PlayerRef p : universe.world(w[1]).getPlayers()) p.getPacketHandler().write(new UpdateTime()); break;
                case "wait": Thread.sleep(Long.parseLong(w[1])); break;
                case "stop": return false;
                default:
                    if (w.length < 2 || !w[1].startsWith("/")) throw new IllegalArgumentException("unknown console line");
                    PlayerRef player = component(universe.entity(w[0]), PlayerRef.getComponentType());
                    if (player == null) throw new IllegalArgumentException(w[0] + " is not a player");
                    commands.dispatch(player, line.trim().substring(w[0].length()));
            }
        } catch (Exception e) {
            universe.print("Cannot run '" + line.trim() + "': " + e);
        }
        universe.applyTeleports();
        return true;
    }

    private static Vector3d position(String[] w, int at) {
        return new Vector3d(Double.parseDouble(w[at]), Double.parseDouble(w[at + 1]), Double.parseDouble(w[at + 2]));
    }

    private static <T> T component(Ref<EntityStore> ref, com.hypixel.hytale.component.ComponentType<EntityStore, T> type) {
        return ref.getStore().getComponent(ref, type);
    }

    private void blockEvent(String[] w) {
        Ref<EntityStore> actor = universe.entity(w[1]);
        Vector3i block = new Vector3i(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
        String blockType = w.length > 5 ? w[5] : null;
        BlockEvent event = switch (w[0]) {
            case "break" -> new BreakBlockEvent(block, blockType);
            case "damage" -> new DamageBlockEvent(block, blockType);
            case "place" -> new PlaceBlockEvent(block);
            default -> new UseBlockEvent.Pre(block);
        };
        systems.invoke(actor, event);
        universe.print(w[0] + " by " + w[1] + " at " + w[2] + " " + w[3] + " " + w[4] + ": " + (event.isCancelled() ? "cancelled" : "done"));
    }

    private void hit(String[] w) {
        Ref<EntityStore> target = universe.entity(w[2]);
        Damage.Source source = w[1].equals("-") ? new Damage.Source() : new Damage.EntitySource(universe.entity(w[1]));
        Damage damage = new Damage(source, Float.parseFloat(w[3]));
        systems.invoke(target, damage);
        universe.print("hit on " + w[2] + " by " + w[1] + ": " + (damage.isCancelled() ? "cancelled" : "done") + ", amount " + damage.getAmount());
    }

    private void weather(World world, String name) {
        int index = Weather.getAssetMap().getIndex(name);
        if (index == Integer.MIN_VALUE) throw new IllegalArgumentException("unknown weather " + name);
        world.setWeatherIndex(index);
        for (PlayerRef player : world.getPlayers()) world.sendWeather(player);
    }

    public static void main(String[] args) throws Exception {
        HytaleServer server = new HytaleServer(System.out::println);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && server.line(line)) {
            // each line is read in turn
        }
        server.stop();
    }
}
