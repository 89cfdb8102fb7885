/*
 * Carries an event's payload to each listener in turn. The same object is passed to every
 * listener, so the stop flag and any change to data are seen by the rest.
 */
package cn.norrovia.events;

/**
 * One dispatched event. A listener that calls stopImmediatePropagation() is the last to get it.
 */
public class ULEvent {
    public Object data;
    boolean stopped;

    ULEvent(Object data) {
        this.data = data;
    }

    public void stopImmediatePropagation() {
        stopped = true;
    }

    public interface EventCallBack {
        void callEvent(ULEvent e);
    }
}
