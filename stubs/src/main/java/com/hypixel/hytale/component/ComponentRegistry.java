// Stand-in for the Hytale server (stubs/), not the server: written from the plugin's calls alone.
package com.hypixel.hytale.component;

import com.hypixel.hytale.component.system.EntityEventSystem;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The systems registered for a store, and the hand-over of events to them. */
public class ComponentRegistry<ECS> {
    private final List<EntityEventSystem<ECS, ?>> systems = new CopyOnWriteArrayList<>();

    public void registerSystem(EntityEventSystem<ECS, ?> system) {
        systems.add(system);
    }

    public List<EntityEventSystem<ECS, ?>> getSystems() {
        return systems;
    }

    /** Hands the event to every system of its type, with the entity at index 0 of the chunk. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void invoke(Ref<ECS> ref, Object event) {
        for (EntityEventSystem system : systems) {
            if (system.getEventType().isInstance(event)) {
                system.handle(0, new ArchetypeChunk<>(ref), ref.getStore(), new CommandBuffer<>(), event);
            }
        }
    }
}
