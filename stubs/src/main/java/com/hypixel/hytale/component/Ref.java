// Stand-in for the Hytale server (stubs/), not the server: written from the plugin's calls alone.
package com.hypixel.hytale.component;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** One entity: the store it lives in and the components it holds. */
public class Ref<ECS> {
    final Map<ComponentType<ECS, ?>, Object> components = new ConcurrentHashMap<>();
    private volatile Store<ECS> store;

    public Ref(Store<ECS> store) {
        this.store = store;
    }

    public boolean isValid() {
        return store != null;
    }

    public Store<ECS> getStore() {
        return store;
    }

    /** Moves the entity, with its components, to another store (another world). */
    public void setStore(Store<ECS> store) {
        this.store = store;
    }
}
