// Stand-in for the Hytale server (stubs/), not the server: written from the plugin's calls alone.
package com.hypixel.hytale.server.core.event.events.ecs;

import com.hypixel.hytale.server.core.event.CancellableEvent;
import org.joml.Vector3i;

/** An entity acting on the block at a position; the block type is null when none is known. */
public abstract class BlockEvent extends CancellableEvent {
    private final Vector3i targetBlock;
    private final String blockType;

    protected BlockEvent(Vector3i targetBlock, String blockType) {
        this.targetBlock = targetBlock;
        this.blockType = blockType;
    }

    public Vector3i getTargetBlock() {
        return targetBlock;
    }

    public String getBlockType() {
        return blockType;
    }
}
