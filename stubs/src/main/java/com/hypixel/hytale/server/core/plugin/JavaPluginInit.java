// Stand-in for the Hytale server (stubs/), not the server: written from the plugin's calls alone.
package com.hypixel.hytale.server.core.plugin;

import com.hypixel.hytale.component.ComponentRegistry;
import com.hypixel.hytale.event.EventRegistry;
import com.hypixel.hytale.server.core.command.system.CommandRegistry;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

/** What the server hands a plugin it loads: the registries the plugin adds to. */
public record JavaPluginInit(CommandRegistry commandRegistry, ComponentRegistry<EntityStore> entityStoreRegistry,
                             EventRegistry eventRegistry) {
}
