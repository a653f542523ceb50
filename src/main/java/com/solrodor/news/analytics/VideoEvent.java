/*
 * Holds one video player event as fields set once by the constructor; all but the player are
 * public and read directly, the player only through getPlayer. The constructor takes its arguments
 * in field order, so callers must pass them in that order.
 */
package com.solrodor.news.analytics;

/**
 * One video player event and the video it concerns, as the video trackers report it.
 */
public class VideoEvent {
    public final String articleId;
    public final String headline;
    public final String title;
    public final String videoId;
    /**
     * Primitive, so unlike duration it can never be null.
     */
    public final int placement;
    /**
     * Boxed so an event can carry no duration; unboxing it while null throws.
     */
    public final Integer duration;
    public final String clearanceSource;
    public final String verticalSite;
    public final String uploader;
    public final String topicName;
    public final int position;
    public final String videoPlayerId;
    private final String player;

    public VideoEvent(String articleId, String headline, String title, String videoId, int placement, Integer duration,
                      String clearanceSource, String verticalSite, String uploader, String topicName, int position,
                      String videoPlayerId, String player) {
        this.articleId = articleId;
        this.headline = headline;
        this.title = title;
        this.videoId = videoId;
        this.placement = placement;
        this.duration = duration;
        this.clearanceSource = clearanceSource;
        this.verticalSite = verticalSite;
        this.uploader = uploader;
        this.topicName = topicName;
        this.position = position;
        this.videoPlayerId = videoPlayerId;
        this.player = player;
    }

    public String getPlayer() {
        return player;
    }
}
