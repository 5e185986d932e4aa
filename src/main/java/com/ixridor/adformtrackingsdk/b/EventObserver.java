package com.ixridor.adformtrackingsdk.b;

import java.io.Serializable;
import java.util.HashMap;

/** One app session: reports its start and, with its length in seconds, its end. */
public class EventObserver implements Serializable {

    public interface Listener {
        void onEvent(String eventName, Double valueToSum, HashMap<String, Object> parameters);
    }

    private static final long serialVersionUID = 1L;

    /** The listener lives in the running tracker only; a session read back from file reports nothing. */
    private transient Listener listener;
    private long startedAt;
    private boolean active;

    public EventObserver(Listener listener) {
        this.listener = listener;
    }

    public void markStarted(long time) {
        active = true;
        startedAt = time;
        report("fb_mobile_activate_app", null);
    }

    public void markEnded(long time) {
        if (active) {
            active = false;
            report("fb_mobile_deactivate_app", (double) ((time - startedAt) / 1000));
        }
    }

    private void report(String eventName, Double valueToSum) {
        if (listener != null) {
            listener.onEvent(eventName, valueToSum, new HashMap<String, Object>());
        }
    }
}
