package com.solrodor.library.data.data;

/**
 * Builds a {@link TopicDb}. A topic is selectable unless told otherwise.
 */
public class TopicDbBuilder {
    String key;
    String name;
    String category;
    int count;
    String restUrl;
    String adId;
    String videoAdId;
    int adFirstPosition;
    int adInterval;
    String trackingId;
    String iconText;
    String eTag;
    boolean selectable = true;
    boolean userSelected;
    boolean defaultSelection;
    boolean deprecated;

    public TopicDbBuilder setKey(String key) { this.key = key; return this; }
    public TopicDbBuilder setName(String name) { this.name = name; return this; }
    public TopicDbBuilder setCategory(String category) { this.category = category; return this; }
    public TopicDbBuilder setCount(int count) { this.count = count; return this; }
    public TopicDbBuilder setRestUrl(String restUrl) { this.restUrl = restUrl; return this; }
    public TopicDbBuilder setAdId(String adId) { this.adId = adId; return this; }
    public TopicDbBuilder setVideoAdId(String videoAdId) { this.videoAdId = videoAdId; return this; }
    public TopicDbBuilder setAdFirstPosition(int adFirstPosition) { this.adFirstPosition = adFirstPosition; return this; }
    public TopicDbBuilder setAdInterval(int adInterval) { this.adInterval = adInterval; return this; }
    public TopicDbBuilder setTrackingId(String trackingId) { this.trackingId = trackingId; return this; }
    public TopicDbBuilder setIconText(String iconText) { this.iconText = iconText; return this; }
    public TopicDbBuilder setETag(String eTag) { this.eTag = eTag; return this; }
    public TopicDbBuilder setSelectable(boolean selectable) { this.selectable = selectable; return this; }
    public TopicDbBuilder setUserSelected(boolean userSelected) { this.userSelected = userSelected; return this; }
    public TopicDbBuilder setDefaultSelection(boolean defaultSelection) { this.defaultSelection = defaultSelection; return this; }
    public TopicDbBuilder setDeprecated(boolean deprecated) { this.deprecated = deprecated; return this; }

    public TopicDb create() {
        return new TopicDb(this);
    }
}
