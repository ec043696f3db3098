// Stand-in for the Hytale server (stubs/), not the server: written from the plugin's calls alone.
package com.hypixel.hytale.protocol.packets.player;

import com.hypixel.hytale.protocol.DebugShape;
import com.hypixel.hytale.protocol.Packet;
import org.joml.Vector3f;

/** Shows a debug shape, placed and scaled by a column-major matrix, for a time in seconds. */
public class DisplayDebug extends Packet {
    public DebugShape shape;
    public float[] matrix;
    public Vector3f color;
    public float time;
    public byte flags;
    public Object data;
    public float opacity;

    public DisplayDebug(DebugShape shape, float[] matrix, Vector3f color, float time, byte flags, Object data, float opacity) {
        this.shape = shape;
        this.matrix = matrix;
        this.color = color;
        this.time = time;
        this.flags = flags;
        this.data = data;
        this.opacity = opacity;
    }
}
