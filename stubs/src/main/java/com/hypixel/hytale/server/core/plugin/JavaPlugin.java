// Stand-in for the Hytale server (stubs/), not the server: written from the plugin's calls alone.
package com.hypixel.hytale.server.core.plugin;

import com.hypixel.hytale.component.ComponentRegistry;
import com.hypixel.hytale.event.EventRegistry;
import com.hypixel.hytale.server.core.command.system.CommandRegistry;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

/** A plugin's main class: set up when the server loads it, shut down when the server stops. */
public abstract class JavaPlugin {
    private final JavaPluginInit init;

    protected JavaPlugin(JavaPluginInit init) {
        this.init = init;
    }

    protected void setup() {
    }

    protected void shutdown() {
    }

    public ComponentRegistry<EntityStore> getEntityStoreRegistry() {
        return init.entityStoreRegistry();
    }

    public CommandRegistry getCommandRegistry() {
        return init.commandRegistry();
    }

    public EventRegistry getEventRegistry() {
        return init.eventRegistry();
    }

    /** The server's call on loading the plugin. */
    public final void start() {
        setup();
    }

    /** The server's call on stopping. */
    public final void stop() {
        shutdown();
    }
}
