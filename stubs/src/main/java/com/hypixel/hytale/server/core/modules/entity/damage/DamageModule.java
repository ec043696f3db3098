// Stand-in for the Hytale server (stubs/), not the server: written from the plugin's calls alone.
package com.hypixel.hytale.server.core.modules.entity.damage;

import com.hypixel.hytale.component.SystemGroup;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

/** The damage module, holding the group of systems that may cancel damage before it is dealt. */
public class DamageModule {
    private static final DamageModule INSTANCE = new DamageModule();
    private final SystemGroup<EntityStore> filterDamageGroup = new SystemGroup<>();

    public static DamageModule get() {
        return INSTANCE;
    }

    public SystemGroup<EntityStore> getFilterDamageGroup() {
        return filterDamageGroup;
    }
}
