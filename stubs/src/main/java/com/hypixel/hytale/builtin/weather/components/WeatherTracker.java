// Stand-in for the Hytale server (stubs/), not the server: written from the plugin's calls alone.
package com.hypixel.hytale.builtin.weather.components;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.Universe;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

/** The weather a player was last sent; clearing it sends the world's weather again. */
public class WeatherTracker {
    private static final ComponentType<EntityStore, WeatherTracker> TYPE = new ComponentType<>();
    private final PlayerRef player;

    public WeatherTracker(PlayerRef player) {
        this.player = player;
    }

    public static ComponentType<EntityStore, WeatherTracker> getComponentType() {
        return TYPE;
    }

    public void clear() {
        Universe.get().getWorld(player.getWorldUuid()).sendWeather(player);
    }
}
