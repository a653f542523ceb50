/*
 * Collects the full-screen YouTube player's extras in one private intent through setters and turns
 * them into a launch intent aimed at YoutubeFullScreenVideoActivity. The keys are package-visible,
 * so the activity reads the same names. The activity requires only the video id and closes at once
 * without it.
 */
package com.solrodor.news.ui.video.youtube;

import android.content.Context;
import android.content.Intent;

import com.solrodor.library.data.data.Author;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the intent of the full-screen YouTube player: the video id and the article it belongs to.
 */
public class YoutubeIntentBuilder {
    static final String EXTRA_VIDEO_ID = "video_id";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_ARTICLE_SHORT_ID = "article_short_id";
    static final String EXTRA_SHARE_TEXT = "share_text";
    static final String EXTRA_ORDER_IN_PARENT = "order_in_parent";
    static final String EXTRA_CONTAINER_NAME = "container_name";
    static final String EXTRA_AUTHORS = "authors";
    static final String EXTRA_TAGS = "tags";

    private final Intent intent = new Intent();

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

    public void setAuthors(List<Author> authors) {
        // The list is copied into an ArrayList, the type putParcelableArrayListExtra takes. A null
        // list throws from that copy.
        intent.putParcelableArrayListExtra(EXTRA_AUTHORS, new ArrayList<>(authors));
    }

    public void setTags(String tags) {
        intent.putExtra(EXTRA_TAGS, tags);
    }

    public Intent build(Context context) {
        // Builds from a copy of the collected extras, so the builder can be reused and later
        // setters do not reach intents already returned.
        return new Intent(intent).setClass(context, YoutubeFullScreenVideoActivity.class);
    }
}
