// Stand-in for the Hytale server (stubs/), not the server: written from the plugin's calls alone.
package com.hypixel.hytale.protocol.packets.world;

import com.hypixel.hytale.protocol.InstantData;
import com.hypixel.hytale.protocol.Packet;

/** Makes the client show a given game time, its clock paused or running. */
public class UpdateEditorTimeOverride extends Packet {
    public InstantData gameTime;
    public boolean paused;
}
