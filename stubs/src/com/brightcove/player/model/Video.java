/*
 * Stand-in for the Brightcove Player SDK's video (not served by a public registry): the properties
 * the catalog found (id, name, stillImageUri, duration in ms, customFields, cuePoints in ms).
 */
package com.brightcove.player.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Video implements Serializable {
    private final HashMap<String, Object> properties;

    public Video(Map<String, Object> properties) {
        this.properties = new HashMap<>(properties);
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public String getId() {
        return (String) properties.get("id");
    }

    public int getDuration() {
        Object duration = properties.get("duration");
        return duration instanceof Number ? ((Number) duration).intValue() : 0;
    }
}
