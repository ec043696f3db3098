// Stand-in for the Hytale server (stubs/), not the server: written from the plugin's calls alone.
package com.hypixel.hytale.server.core.modules.entity.damage;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.event.CancellableEvent;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

/** Damage dealt to the entity that receives the event. */
public class Damage extends CancellableEvent {
    private final Source source;
    private float amount;

    public Damage(Source source, float amount) {
        this.source = source;
        this.amount = amount;
    }

    public Source getSource() {
        return source;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    /** Where damage comes from when no entity dealt it (a fall, say). */
    public static class Source {
    }

    /** Damage dealt by an entity. */
    public static class EntitySource extends Source {
        private final Ref<EntityStore> ref;

        public EntitySource(Ref<EntityStore> ref) {
            this.ref = ref;
        }

        public Ref<EntityStore> getRef() {
            return ref;
        }
    }
}
