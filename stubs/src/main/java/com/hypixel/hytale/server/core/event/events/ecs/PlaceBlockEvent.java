// Stand-in for the Hytale server (stubs/), not the server: written from the plugin's calls alone.
package com.hypixel.hytale.server.core.event.events.ecs;

import org.joml.Vector3i;

/** An entity places a block. */
public class PlaceBlockEvent extends BlockEvent {
    public PlaceBlockEvent(Vector3i targetBlock) {
        super(targetBlock, null);
    }
}
