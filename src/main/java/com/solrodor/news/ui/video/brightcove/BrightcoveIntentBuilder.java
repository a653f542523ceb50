/*
 * Collects the extras of the full-screen Brightcove player in one private intent, one setter per
 * extra, and turns them into a launch intent aimed at BrightcoveFullScreenVideoActivity. The
 * EXTRA_ keys are package-visible, so BrightcovePlayerHelper reads back the same names. A caller
 * sets the video or its id, and the helper closes the screen when neither arrives. The setters may
 * run in any order, and build may be called more than once.
 */
package com.solrodor.news.ui.video.brightcove;

import android.content.Context;
import android.content.Intent;

import com.brightcove.player.model.Video;
import com.solrodor.library.data.data.Author;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the intent of the full-screen Brightcove player: either the resolved video or its id, with
 * the article it belongs to for the player's analytics.
 */
public class BrightcoveIntentBuilder {
    static final String EXTRA_VIDEO = "video";
    static final String EXTRA_VIDEO_ID = "video_id";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_ARTICLE_SHORT_ID = "article_short_id";
    static final String EXTRA_SHARE_TEXT = "share_text";
    static final String EXTRA_ORDER_IN_PARENT = "order_in_parent";
    static final String EXTRA_CONTAINER_NAME = "container_name";
    static final String EXTRA_VIDEO_AD_ID = "video_ad_id";
    static final String EXTRA_SHARE_URL = "share_url";
    static final String EXTRA_TAGS = "tags";
    static final String EXTRA_START_TIME_MILLIS = "start_time_millis";
    static final String EXTRA_AUTHORS = "authors";

    private final Intent intent = new Intent();

    public void setVideo(Video video) {
        // The helper reads this back with getSerializable. When it is set, the helper uses the
        // video's own id instead of EXTRA_VIDEO_ID and never asks the catalog.
        intent.putExtra(EXTRA_VIDEO, video);
    }

    public void setVideoId(String videoId) {
        intent.putExtra(EXTRA_VIDEO_ID, videoId);
    }

    public void setTitle(String title) {
        intent.putExtra(EXTRA_TITLE, title);
    }

    public void setArticleShortId(String articleShortId) {
        intent.putExtra(EXTRA_ARTICLE_SHORT_ID, articleShortId);
    }

    public void setShareText(String shareText) {
        intent.putExtra(EXTRA_SHARE_TEXT, shareText);
    }

    public void setOrderInParent(int orderInParent) {
        intent.putExtra(EXTRA_ORDER_IN_PARENT, orderInParent);
    }

    public void setContainerName(String containerName) {
        intent.putExtra(EXTRA_CONTAINER_NAME, containerName);
    }

    public void setVideoAdId(String videoAdId) {
        intent.putExtra(EXTRA_VIDEO_AD_ID, videoAdId);
    }

    public void setShareUrl(String shareUrl) {
        intent.putExtra(EXTRA_SHARE_URL, shareUrl);
    }

    public void setTags(String tags) {
        intent.putExtra(EXTRA_TAGS, tags);
    }

    public void setStartTimeMillis(long startTimeMillis) {
        intent.putExtra(EXTRA_START_TIME_MILLIS, startTimeMillis);
    }

    public void setAuthors(List<Author> authors) {
        // The list is copied into an ArrayList, the type putParcelableArrayListExtra takes. A null
        // list throws from that copy.
        intent.putParcelableArrayListExtra(EXTRA_AUTHORS, new ArrayList<>(authors));
    }

    public Intent build(Context context) {
        // Copies the collected extras into a fresh intent before setting its class. The builder's
        // own intent stays untouched, so setters called after build do not reach intents already
        // returned.
        return new Intent(intent).setClass(context, BrightcoveFullScreenVideoActivity.class);
    }
}
