package com.twitter.sdk.android.tweetui;

import android.content.Context;

import com.twitter.sdk.android.core.models.Tweet;

/**
 * Stand-in for Twitter Kit's standard tweet view (Twitter Kit is served by no registry).
 */
public class TweetView extends BaseTweetView {
    public TweetView(Context context, Tweet tweet) {
        super(context, tweet);
    }
}
