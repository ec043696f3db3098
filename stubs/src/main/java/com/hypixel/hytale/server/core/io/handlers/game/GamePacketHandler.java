// Stand-in for the Hytale server (stubs/), not the server: written from the plugin's calls alone.
package com.hypixel.hytale.server.core.io.handlers.game;

import com.hypixel.hytale.protocol.Packet;
import com.hypixel.hytale.server.core.io.PacketHandler;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.Universe;

/** The packet handler of a player in game: a packet sent reaches that player. */
public class GamePacketHandler extends PacketHandler {
    private final PlayerRef playerRef;

    public GamePacketHandler(PlayerRef playerRef) {
        this.playerRef = playerRef;
    }

    public PlayerRef getPlayerRef() {
        return playerRef;
    }

    @Override
    protected void send(Packet packet) {
        // This stub only prints the packet, while the server sends it over the connection to the
        // player's client.
        Universe.get().print("[" + playerRef.getUsername() + "] <- " + packet);
    }
}
