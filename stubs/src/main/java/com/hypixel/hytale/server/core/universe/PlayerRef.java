// Stand-in for the Hytale server (stubs/), not the server: written from the plugin's calls alone.
package com.hypixel.hytale.server.core.universe;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.math.vector.Rotation3f;
import com.hypixel.hytale.math.vector.Transform;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.io.handlers.game.GamePacketHandler;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import org.joml.Vector3d;

import java.util.UUID;

/** An online player: name, UUID, entity and connection. */
public class PlayerRef {
    private static final ComponentType<EntityStore, PlayerRef> TYPE = new ComponentType<>();
    private final UUID uuid;
    private final String username;
    private final Ref<EntityStore> reference;
    private final GamePacketHandler packetHandler = new GamePacketHandler(this);

    public PlayerRef(UUID uuid, String username, Ref<EntityStore> reference) {
        this.uuid = uuid;
        this.username = username;
        this.reference = reference;
    }

    public static ComponentType<EntityStore, PlayerRef> getComponentType() {
        return TYPE;
    }

    public UUID getUuid() {
        return uuid;
    }

    public String getUsername() {
        return username;
    }

    public Ref<EntityStore> getReference() {
        return reference;
    }

    public GamePacketHandler getPacketHandler() {
        return packetHandler;
    }

    public UUID getWorldUuid() {
        return reference.getStore().getExternalData().getWorld().getUuid();
    }

    public Transform getTransform() {
        TransformComponent transform = reference.getStore().getComponent(reference, TransformComponent.getComponentType());
        return new Transform(new Vector3d(transform.getPosition()), new Rotation3f(0, 0, 0));
    }

    public void sendMessage(Message message) {
        // Here the message only goes to the stub's console, prefixed with the player's name in
        // brackets, instead of being sent to that player's client as on the server.
        Universe.get().print("[" + username + "] " + message);
    }
}
