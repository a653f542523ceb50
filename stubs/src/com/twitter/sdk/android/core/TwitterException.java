package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's request error (Twitter Kit is served by no registry).
 */
public class TwitterException extends RuntimeException {
    public TwitterException(String message) {
        super(message);
    }
}
