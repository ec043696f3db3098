// Stand-in for the Hytale server (stubs/), not the server: written from the plugin's calls alone.
package com.hypixel.hytale.protocol.packets.world;

import com.hypixel.hytale.protocol.Packet;

/** Sets the weather the client shows, by asset index. */
public class UpdateWeather extends Packet {
    public int weatherIndex;
    public float transitionTime;

    public UpdateWeather(int weatherIndex, float transitionTime) {
        this.weatherIndex = weatherIndex;
        this.transitionTime = transitionTime;
    }
}
