package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.twitter.sdk.android.core.models.Tweet;

/**
 * Stand-in for Twitter Kit's tweet view base (Twitter Kit is served by no registry): the author's
 * name and handle over the tweet's text.
 */
public abstract class BaseTweetView extends LinearLayout {
    private final Tweet tweet;

    BaseTweetView(Context context, Tweet tweet) {
        super(context);
        this.tweet = tweet;
        setOrientation(VERTICAL);
        if (tweet.userName != null) {
            TextView author = new TextView(context);
            author.setText(tweet.userName + " @" + tweet.screenName);
            addView(author);
        }
        TextView text = new TextView(context);
        text.setText(tweet.text);
        addView(text);
    }

    public long getTweetId() {
        return tweet.id;
    }

    /** The stand-in shows no like or share actions, so there is nothing to turn off. */
    public void setTweetActionsEnabled(boolean enabled) {
    }
}
