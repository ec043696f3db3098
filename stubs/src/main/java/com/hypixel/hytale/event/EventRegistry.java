// Stand-in for the Hytale server (stubs/), not the server: written from the plugin's calls alone.
package com.hypixel.hytale.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/** The handlers registered for server events, and the hand-over of events to them. */
public class EventRegistry {
    private final List<Consumer<Object>> handlers = new CopyOnWriteArrayList<>();

    /** The handler is called with each dispatched event of its type. */
    public <E> void register(Class<E> type, Consumer<E> consumer) {
        handlers.add(event -> {
            if (type.isInstance(event)) consumer.accept(type.cast(event));
        });
    }

    public void dispatch(Object event) {
        for (Consumer<Object> handler : handlers) handler.accept(event);
    }
}
