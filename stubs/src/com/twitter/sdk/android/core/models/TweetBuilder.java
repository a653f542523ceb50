package com.twitter.sdk.android.core.models;

/**
 * Stand-in for Twitter Kit's tweet builder (Twitter Kit is served by no registry): a local tweet
 * with the given text and no author.
 */
public class TweetBuilder {
    private long id;
    private String text;

    public TweetBuilder setText(String text) {
        this.text = text;
        return this;
    }

    public Tweet build() {
        return new Tweet(id, text, null, null);
    }
}
