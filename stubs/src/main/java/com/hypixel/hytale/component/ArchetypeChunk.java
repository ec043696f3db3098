// Stand-in for the Hytale server (stubs/), not the server: written from the plugin's calls alone.
package com.hypixel.hytale.component;

/** The entities that an event is handed over with, reached by index. */
public class ArchetypeChunk<ECS> {
    private final Ref<ECS>[] refs;

    @SafeVarargs
    public ArchetypeChunk(Ref<ECS>... refs) {
        this.refs = refs;
    }

    @SuppressWarnings("unchecked")
    public <T> T getComponent(int index, ComponentType<ECS, T> type) {
        return (T) refs[index].components.get(type);
    }
}
