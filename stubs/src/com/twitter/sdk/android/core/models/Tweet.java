package com.twitter.sdk.android.core.models;

/**
 * Stand-in for Twitter Kit's tweet model (Twitter Kit is served by no registry): id, text and the
 * author's name and handle.
 */
public class Tweet {
    public final long id;
    public final String text;
    public final String userName;
    public final String screenName;

    public Tweet(long id, String text, String userName, String screenName) {
        this.id = id;
        this.text = text;
        this.userName = userName;
        this.screenName = screenName;
    }
}
