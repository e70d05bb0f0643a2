/*
 * Gets every sent event's name and Bundle, as passed by the sender.
 */
package com.evrorix.taodi.lib.event;

import android.os.Bundle;

public interface EventListener {
    void handleEvent(String event, Bundle data);
}
