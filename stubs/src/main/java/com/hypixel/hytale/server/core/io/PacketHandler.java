// Stand-in for the Hytale server (stubs/), not the server: written from the plugin's calls alone.
package com.hypixel.hytale.server.core.io;

import com.hypixel.hytale.protocol.Packet;
import com.hypixel.hytale.server.core.io.adapter.PacketAdapters;

/** One connection's outgoing packets: each runs the outbound filters, and one no filter drops is sent. */
public abstract class PacketHandler {
    public void write(Packet packet) {
        if (!PacketAdapters.dropsOutbound(this, packet)) send(packet);
    }

    public void writeNoCache(Packet packet) {
        write(packet);
    }

    protected abstract void send(Packet packet);
}
