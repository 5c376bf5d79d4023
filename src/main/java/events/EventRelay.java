/*
 * Fans events out: every handler added through register is called, in order of registration, for
 * each onEvent.
 */
package events;

import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import handlers.EventHandler;
import handlers.HandlerRegistry;

/**
 * Passes each event it receives to every registered handler.
 */
public class EventRelay implements EventReceiver, HandlerRegistry {
    /**
     * A copy-on-write list, so register may run during delivery while each loop sees the list as
     * it was when it began.
     */
    private final List<EventHandler> handlers = new CopyOnWriteArrayList<>();

    @Override
    public void register(EventHandler handler) {
        handlers.add(handler);
    }

    @Override
    public void onEvent(String name, Bundle params) {
        for (EventHandler handler : handlers) {
            handler.handle(name, params);
        }
    }
}
