/*
 * A lazily created instance holds a duplicate-free listener list, which sendEvent walks in
 * registration order.
 */
package com.evrorix.taodi.lib.event;

import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's one event bus: every event goes to every listener, on the sender's thread.
 */
public class EventCenter {
    private static EventCenter instance = null;
    /**
     * The copy-on-write list lets a listener add or remove listeners during sendEvent without an
     * exception; the loop keeps its snapshot, so a listener added mid-dispatch misses that event.
     */
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();

    public static synchronized EventCenter getInstance() {
        if (instance == null) {
            instance = new EventCenter();
        }
        return instance;
    }

    public void addListener(EventListener listener) {
        // Duplicates are judged by equals.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void sendEvent(String event, Bundle data) {
        for (EventListener listener : listeners) {
            listener.handleEvent(event, data);
        }
    }
}
