// Stand-in for the Hytale server (stubs/), not the server: written from the plugin's calls alone.
package com.hypixel.hytale.protocol;

/** A point in game time as it travels in packets. */
public record InstantData(long seconds, int nanos) {
}
