// Stand-in for the Hytale server (stubs/), not the server: written from the plugin's calls alone.
package com.hypixel.hytale.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/** The handlers registered for server events, and the hand-over of events to them. */
public class EventRegistry {
    private final List<Handler<?>> handlers = new CopyOnWriteArrayList<>();

    private record Handler<E>(Class<E> type, Consumer<E> consumer) {
    }

    public <E> void register(Class<E> type, Consumer<E> consumer) {
        handlers.add(new Handler<>(type, consumer));
    }

    /** Hands the event to every handler of its type. */
    public void dispatch(Object event) {
        for (Handler<?> handler : handlers) {
            accept(handler, event);
        }
    }

    private static <E> void accept(Handler<E> handler, Object event) {
        if (handler.type().isInstance(event)) handler.consumer().accept(handler.type().cast(event));
    }
}
