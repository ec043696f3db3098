// Stand-in for the Hytale server (stubs/), not the server: written from the plugin's calls alone.
package com.hypixel.hytale.server.core.modules.entity.teleport;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.math.vector.Rotation3f;
import com.hypixel.hytale.math.vector.Transform;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import org.joml.Vector3d;

/** A move that the server carries out for the entity holding it; no world means its own world. */
public class Teleport {
    private static final ComponentType<EntityStore, Teleport> TYPE = new ComponentType<>();
    private final World world;
    private final Transform transform;

    private Teleport(World world, Transform transform) {
        this.world = world;
        this.transform = transform;
    }

    public static Teleport createForPlayer(Vector3d position, Rotation3f rotation) {
        return new Teleport(null, new Transform(position, rotation));
    }

    public static Teleport createForPlayer(World world, Transform transform) {
        return new Teleport(world, transform);
    }

    public static ComponentType<EntityStore, Teleport> getComponentType() {
        return TYPE;
    }

    public World getWorld() {
        return world;
    }

    public Transform getTransform() {
        return transform;
    }
}
