// Stand-in for the Hytale server (stubs/), not the server: written from the plugin's calls alone.
package com.hypixel.hytale.server.core.io.adapter;

import com.hypixel.hytale.protocol.Packet;
import com.hypixel.hytale.server.core.io.PacketHandler;

/** Looks at a packet on its way; true drops it. */
@FunctionalInterface
public interface PacketFilter {
    boolean test(PacketHandler handler, Packet packet);
}
