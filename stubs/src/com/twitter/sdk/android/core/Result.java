package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's request result (Twitter Kit is served by no registry).
 */
public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
