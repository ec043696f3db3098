// Stand-in for the Hytale server (stubs/), not the server: written from the plugin's calls alone.
package com.hypixel.hytale.server.core.io.adapter;

import com.hypixel.hytale.protocol.Packet;
import com.hypixel.hytale.server.core.io.PacketHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The registered outbound packet filters. */
public final class PacketAdapters {
    private static final List<PacketFilter> OUTBOUND = new CopyOnWriteArrayList<>();

    private PacketAdapters() {
    }

    public static void registerOutbound(PacketFilter filter) {
        OUTBOUND.add(filter);
    }

    public static void deregisterOutbound(PacketFilter filter) {
        OUTBOUND.remove(filter);
    }

    public static int outboundCount() {
        return OUTBOUND.size();
    }

    /** Runs every filter on the packet; true when one of them drops it. */
    public static boolean dropsOutbound(PacketHandler handler, Packet packet) {
        for (PacketFilter filter : OUTBOUND) {
            if (filter.test(handler, packet)) return true;
        }
        return false;
    }
}
