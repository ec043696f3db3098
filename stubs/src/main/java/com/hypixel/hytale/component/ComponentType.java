// Stand-in for the Hytale server (stubs/), not the server: written from the plugin's calls alone.
package com.hypixel.hytale.component;

/** The key under which an entity holds one component of type T. */
public class ComponentType<ECS, T> {
}
