// Stand-in for the Hytale server (stubs/), not the server: written from the plugin's calls alone.
package com.hypixel.hytale.component;

/** A group of systems that run together. */
public class SystemGroup<ECS> {
}
