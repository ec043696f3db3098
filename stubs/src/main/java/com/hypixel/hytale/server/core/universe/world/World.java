// Stand-in for the Hytale server (stubs/), not the server: written from the plugin's calls alone.
package com.hypixel.hytale.server.core.universe.world;

import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.protocol.packets.world.UpdateWeather;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.Universe;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

/** A world: its entities and its own weather (0, none, at first). */
public class World {
    private static final float WEATHER_TRANSITION = 1.0f;
    private final String name;
    private final UUID uuid;
    private final Store<EntityStore> store;
    private volatile int weatherIndex;

    public World(String name) {
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("world:" + name).getBytes(StandardCharsets.UTF_8));
        this.store = new Store<>(new EntityStore(this));
    }

    public String getName() {
        return name;
    }

    public UUID getUuid() {
        return uuid;
    }

    public Store<EntityStore> getStore() {
        return store;
    }

    public void setWeatherIndex(int weatherIndex) {
        this.weatherIndex = weatherIndex;
    }

    public List<PlayerRef> getPlayers() {
        return Universe.get().getPlayers().stream().filter(p -> uuid.equals(p.getWorldUuid())).collect(Collectors.toList());
    }

    /** Sends the world's own weather to a player in it. */
    public void sendWeather(PlayerRef player) {
        player.getPacketHandler().write(new UpdateWeather(weatherIndex, WEATHER_TRANSITION));
    }

    /** Runs a task on the world, one task at a time. */
    public synchronized void execute(Runnable task) {
        task.run();
    }
}
