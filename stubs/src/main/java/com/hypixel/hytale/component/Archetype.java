// Stand-in for the Hytale server (stubs/), not the server: written from the plugin's calls alone.
package com.hypixel.hytale.component;

import com.hypixel.hytale.component.query.Query;

/** A set of component types; the empty one matches every entity. */
public class Archetype<ECS> implements Query<ECS> {
    private static final Archetype<?> EMPTY = new Archetype<>();

    @SuppressWarnings("unchecked")
    public static <ECS> Archetype<ECS> empty() {
        return (Archetype<ECS>) EMPTY;
    }
}
