package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's request callback (Twitter Kit is served by no registry).
 */
public abstract class Callback<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
