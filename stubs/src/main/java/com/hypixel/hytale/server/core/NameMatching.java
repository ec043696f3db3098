// Stand-in for the Hytale server (stubs/), not the server: written from the plugin's calls alone.
package com.hypixel.hytale.server.core;

/** How a player name is matched. */
public enum NameMatching {
    EXACT_IGNORE_CASE
}
