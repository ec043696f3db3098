// Stand-in for the Hytale server (stubs/), not the server: written from the plugin's calls alone.
package com.hypixel.hytale.protocol.packets.world;

import com.hypixel.hytale.protocol.Packet;

/** Gives the client back the server's time. */
public class ClearEditorTimeOverride extends Packet {
}
