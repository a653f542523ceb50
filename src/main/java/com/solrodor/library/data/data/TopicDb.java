package com.solrodor.library.data.data;

/**
 * One row of the topics table. Built by {@link TopicDbBuilder}.
 */
public class TopicDb {
    public final String key;
    public final String name;
    public final String category;
    public final int count;
    public final String restUrl;
    public final String adId;
    public final String videoAdId;
    public final int adFirstPosition;
    public final int adInterval;
    public final String trackingId;
    public final String iconText;
    public final String eTag;
    public final boolean selectable;
    public final boolean userSelected;
    public final boolean defaultSelection;
    public final boolean deprecated;

    TopicDb(TopicDbBuilder b) {
        key = b.key;
        name = b.name;
        category = b.category;
        count = b.count;
        restUrl = b.restUrl;
        adId = b.adId;
        videoAdId = b.videoAdId;
        adFirstPosition = b.adFirstPosition;
        adInterval = b.adInterval;
        trackingId = b.trackingId;
        iconText = b.iconText;
        eTag = b.eTag;
        selectable = b.selectable;
        userSelected = b.userSelected;
        defaultSelection = b.defaultSelection;
        deprecated = b.deprecated;
    }

    @Override
    public String toString() {
        return "TopicDb{" + key + ", " + name + ", " + category + "}";
    }
}
