// Stand-in for the Hytale server (stubs/), not the server: written from the plugin's calls alone.
package com.hypixel.hytale.protocol.packets.player;

import com.hypixel.hytale.protocol.Packet;

/** Removes every debug shape the client shows. */
public class ClearDebugShapes extends Packet {
}
