/*
 * Stand-in for the Brightcove Player SDK's event listener (not served by a public registry).
 */
package com.brightcove.player.event;

public interface EventListener {
    void processEvent(Event event);
}
