/*
 * Keeps one process-wide map from event name to a listener list held sorted by priority.
 * addEventListener inserts each listener in its place, and dispatchEventWith walks a snapshot of
 * the list, stopping early when a listener stops the event. removeAllEventListeners drops
 * everything, as NorroViaManager.dispose does. An event with no listeners is dropped silently.
 */
package cn.norrovia.events;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide event bus. Listeners of a type run by priority, higher first, and in the order
 * they were added when priorities are equal.
 */
public class ULEventDispatcher {
    private static final ULEventDispatcher instance = new ULEventDispatcher();

    private final Map<String, List<Listener>> listeners = new HashMap<>();

    private static class Listener {
        final int priority;
        final ULEvent.EventCallBack callBack;

        Listener(int priority, ULEvent.EventCallBack callBack) {
            this.priority = priority;
            this.callBack = callBack;
        }
    }

    public static ULEventDispatcher getInstance() {
        return instance;
    }

    public void addEventListener(String type, int priority, ULEvent.EventCallBack callBack) {
        List<Listener> list = listeners.get(type);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(type, list);
        }
        int index = 0;
        // The loop skips every listener of equal or higher priority, so a new one lands after its
        // equals. Example: with priorities [5, -1], a new 0 goes in at index 1, giving [5, 0, -1].
        while (index < list.size() && list.get(index).priority >= priority) {
            index++;
        }
        list.add(index, new Listener(priority, callBack));
    }

    public void dispatchEventWith(String type, Object data) {
        List<Listener> list = listeners.get(type);
        if (list == null) {
            return;
        }
        ULEvent event = new ULEvent(data);
        // A copy, so listeners may add or drop listeners while the event runs.
        for (Listener listener : new ArrayList<>(list)) {
            listener.callBack.callEvent(event);
            if (event.stopped) {
                return;
            }
        }
    }

    public void removeAllEventListeners() {
        listeners.clear();
    }
}
