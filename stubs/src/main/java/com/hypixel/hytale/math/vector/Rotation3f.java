// Stand-in for the Hytale server (stubs/), not the server: written from the plugin's calls alone.
package com.hypixel.hytale.math.vector;

/** A rotation as three angles. */
public record Rotation3f(float x, float y, float z) {
}
