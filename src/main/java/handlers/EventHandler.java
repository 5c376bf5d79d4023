/*
 * Called by EventRelay with each event's name and parameters.
 */
package handlers;

import android.os.Bundle;

public interface EventHandler {
    void handle(String name, Bundle params);
}
