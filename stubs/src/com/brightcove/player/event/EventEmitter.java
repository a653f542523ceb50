/*
 * Stand-in for the Brightcove Player SDK's event emitter (not served by a public registry): listeners
 * by event type, and the emission of an event to them.
 */
package com.brightcove.player.event;

import java.util.Map;

public interface EventEmitter {
    int on(String type, EventListener listener);

    void off();

    void emit(String type, Map<String, Object> properties);
}
