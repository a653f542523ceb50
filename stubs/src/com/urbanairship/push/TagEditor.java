/*
 * Stand-in for the Urban Airship SDK's tag editor (the SDK is served by no registry): collects tags
 * to add and remove and applies them to the push manager's tags.
 */
package com.urbanairship.push;

import java.util.HashSet;
import java.util.Set;

public class TagEditor {
    private final PushManager pushManager;
    private final Set<String> added = new HashSet<>();
    private final Set<String> removed = new HashSet<>();

    TagEditor(PushManager pushManager) {
        this.pushManager = pushManager;
    }

    public TagEditor addTag(String tag) {
        removed.remove(tag);
        added.add(tag);
        return this;
    }

    public TagEditor removeTag(String tag) {
        added.remove(tag);
        removed.add(tag);
        return this;
    }

    public void apply() {
        Set<String> tags = pushManager.getTags();
        tags.addAll(added);
        tags.removeAll(removed);
        pushManager.setTags(tags);
    }
}
