// Stand-in for the Hytale server (stubs/), not the server: written from the plugin's calls alone.
package com.hypixel.hytale.protocol.packets.world;

import com.hypixel.hytale.protocol.Packet;

/** The server's own time of day; the stand-in keeps no day cycle, so it carries no value. */
public class UpdateTime extends Packet {
}
