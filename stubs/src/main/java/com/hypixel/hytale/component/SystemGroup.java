// Stand-in for the Hytale server (stubs/), not the server: written from the plugin's calls alone.
package com.hypixel.hytale.component;

/** A named group of systems that run together. */
public class SystemGroup<ECS> {
    private final String name;

    public SystemGroup(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
