// Stand-in for the Hytale server (stubs/), not the server: written from the plugin's calls alone.
package com.hypixel.hytale.protocol;

/** The shapes a debug overlay can draw. */
public enum DebugShape {
    Cube
}
