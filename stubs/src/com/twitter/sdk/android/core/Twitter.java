package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's entry point (Twitter Kit is served by no registry): initialize keeps
 * the configuration; the tweet calls need it, as the real kit does.
 */
public class Twitter {
    private static volatile Twitter instance;

    private final TwitterConfig config;

    private Twitter(TwitterConfig config) {
        this.config = config;
    }

    public static void initialize(TwitterConfig config) {
        if (config.authConfig == null) {
            throw new IllegalArgumentException("TwitterAuthConfig must not be null.");
        }
        instance = new Twitter(config);
    }

    public static Twitter getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Must initialize Twitter before using getInstance()");
        }
        return instance;
    }
}
