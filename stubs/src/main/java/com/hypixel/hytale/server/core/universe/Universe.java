// Stand-in for the Hytale server (stubs/), not the server: written from the plugin's calls alone.
package com.hypixel.hytale.server.core.universe;

import com.hypixel.hytale.builtin.weather.components.WeatherTracker;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.NameMatching;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.modules.entity.teleport.Teleport;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import org.joml.Vector3d;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

/** Every world, entity and online player, and the console the server prints to. */
public class Universe {
    private static volatile Universe instance = new Universe(System.out::println);
    private final Consumer<String> console;
    private final Map<String, World> worlds = new ConcurrentHashMap<>();
    private final Map<String, Ref<EntityStore>> entities = new ConcurrentHashMap<>();
    private final Map<UUID, PlayerRef> players = new ConcurrentHashMap<>();

    private Universe(Consumer<String> console) {
        this.console = console;
    }

    public static Universe get() {
        return instance;
    }

    /** A new, empty universe printing to the console given. */
    public static Universe reset(Consumer<String> console) {
        instance = new Universe(console);
        return instance;
    }

    public synchronized void print(String line) {
        console.accept(line);
    }

    public Collection<PlayerRef> getPlayers() {
        return players.values();
    }

    public PlayerRef getPlayer(UUID uuid) {
        return players.get(uuid);
    }

    /**
     * The NameMatching argument is ignored in this stub: only a name equal to the given one,
     * ignoring case, matches, and the first such player found is returned, while the server's
     * lookup takes the matching mode it is given.
     */
    public PlayerRef getPlayerByUsername(String username, NameMatching matching) {
        for (PlayerRef player : players.values()) {
            if (player.getUsername().equalsIgnoreCase(username)) return player;
        }
        return null;
    }

    public World getWorld(UUID uuid) {
        for (World world : worlds.values()) {
            if (world.getUuid().equals(uuid)) return world;
        }
        return null;
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    /** The world of that name, made on first use. */
    public World world(String name) {
        return worlds.computeIfAbsent(name, World::new);
    }

    public Ref<EntityStore> entity(String name) {
        Ref<EntityStore> ref = entities.get(name.toLowerCase());
        if (ref == null) throw new IllegalArgumentException("no entity named " + name);
        return ref;
    }

    /** A new entity of that name at a position. */
    public Ref<EntityStore> spawn(String name, World world, Vector3d position) {
        Ref<EntityStore> ref = new Ref<>(world.getStore());
        world.getStore().addComponent(ref, TransformComponent.getComponentType(), new TransformComponent(position));
        entities.put(name.toLowerCase(), ref);
        return ref;
    }

    /** A player comes online; the same name always has the same UUID. */
    public PlayerRef join(String name, World world, Vector3d position) {
        Ref<EntityStore> ref = spawn(name, world, position);
        PlayerRef player = new PlayerRef(UUID.nameUUIDFromBytes(("player:" + name).getBytes(StandardCharsets.UTF_8)), name, ref);
        world.getStore().addComponent(ref, PlayerRef.getComponentType(), player);
        world.getStore().addComponent(ref, WeatherTracker.getComponentType(), new WeatherTracker(player));
        players.put(player.getUuid(), player);
        return player;
    }

    /** A player logs out: the player and its entity are gone. */
    public PlayerRef leave(String name) {
        Ref<EntityStore> ref = entity(name);
        PlayerRef player = ref.getStore().getComponent(ref, PlayerRef.getComponentType());
        if (player == null) throw new IllegalArgumentException(name + " is not a player");
        entities.remove(name.toLowerCase());
        players.remove(player.getUuid());
        return player;
    }

    /** Carries out every Teleport added to an entity: it moves to its world and position. */
    public void applyTeleports() {
        for (Map.Entry<String, Ref<EntityStore>> entry : entities.entrySet()) {
            Ref<EntityStore> ref = entry.getValue();
            Store<EntityStore> store = ref.getStore();
            Teleport teleport = store.getComponent(ref, Teleport.getComponentType());
            if (teleport == null) continue;
            store.removeComponent(ref, Teleport.getComponentType());
            World target = teleport.getWorld() != null ? teleport.getWorld() : store.getExternalData().getWorld();
            ref.setStore(target.getStore());
            Vector3d position = store.getComponent(ref, TransformComponent.getComponentType()).getPosition();
            position.set(teleport.getTransform().getPosition());
            print(entry.getKey() + " teleported to " + target.getName() + " " + position.x + " " + position.y + " " + position.z);
        }
    }
}
