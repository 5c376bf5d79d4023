/*
 * Callback contract that both EventRelay and TimedEventLogger implement.
 */
package events;

import android.os.Bundle;

/** Receives the events the analytics connector reports. */
public interface EventReceiver {
    void onEvent(String name, Bundle params);
}
