// Stand-in for the Hytale server (stubs/), not the server: written from the plugin's calls alone.
package com.hypixel.hytale.server.core.event.events.ecs;

import org.joml.Vector3i;

/** An entity damages a block. */
public class DamageBlockEvent extends BlockEvent {
    public DamageBlockEvent(Vector3i targetBlock, String blockType) {
        super(targetBlock, blockType);
    }
}
