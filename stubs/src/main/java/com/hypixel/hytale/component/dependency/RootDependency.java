// Stand-in for the Hytale server (stubs/), not the server: written from the plugin's calls alone.
package com.hypixel.hytale.component.dependency;

import java.util.Set;

/** Orders a system among the root systems. */
public class RootDependency<ECS> implements Dependency<ECS> {
    private static final RootDependency<?> LAST = new RootDependency<>();

    @SuppressWarnings("unchecked")
    public static <ECS> Set<Dependency<ECS>> lastSet() {
        return Set.of((Dependency<ECS>) LAST);
    }
}
