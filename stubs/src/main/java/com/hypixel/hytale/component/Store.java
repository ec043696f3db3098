// Stand-in for the Hytale server (stubs/), not the server: written from the plugin's calls alone.
package com.hypixel.hytale.component;

/** A world's entities; its external data is the world's EntityStore. */
public class Store<ECS> {
    private final ECS externalData;

    public Store(ECS externalData) {
        this.externalData = externalData;
    }

    public ECS getExternalData() {
        return externalData;
    }

    @SuppressWarnings("unchecked")
    public <T> T getComponent(Ref<ECS> ref, ComponentType<ECS, T> type) {
        return (T) ref.components.get(type);
    }

    public <T> void addComponent(Ref<ECS> ref, ComponentType<ECS, T> type, T component) {
        ref.components.put(type, component);
    }

    public void removeComponent(Ref<ECS> ref, ComponentType<ECS, ?> type) {
        ref.components.remove(type);
    }
}
