// Stand-in for the Hytale server (stubs/), not the server: written from the plugin's calls alone.
package com.hypixel.hytale.component.dependency;

/** An ordering rule for a system. */
public interface Dependency<ECS> {
}
