/*
 * Stand-in for the Brightcove Player SDK's event (not served by a public registry): a type and its
 * properties, as the stand-in video view emits them.
 */
package com.brightcove.player.event;

import java.util.HashMap;
import java.util.Map;

public class Event {
    public final Map<String, Object> properties = new HashMap<>();
    private final String type;

    public Event(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public int getIntegerProperty(String name) {
        Object value = properties.get(name);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }
}
