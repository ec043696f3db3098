// Stand-in for the Hytale server (stubs/), not the server: written from the plugin's calls alone.
package com.hypixel.hytale.server.core.event.events.ecs;

import org.joml.Vector3i;

/** An entity uses a block (opens a chest, crafts, ...). */
public class UseBlockEvent {
    /** Raised before the use is carried out. */
    public static class Pre extends BlockEvent {
        public Pre(Vector3i targetBlock) {
            super(targetBlock, null);
        }
    }
}
