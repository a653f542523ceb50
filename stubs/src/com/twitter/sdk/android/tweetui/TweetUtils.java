package com.twitter.sdk.android.tweetui;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import stubs.StubServer;

/**
 * Stand-in for Twitter Kit's tweet loader (Twitter Kit is served by no registry). loadTweet looks
 * the id up in stubs/data/twitter/tweets.json off the main thread and answers the callback on the
 * main thread: the tweet, or a failure for an id the file does not hold (the real call's 404).
 */
public final class TweetUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private TweetUtils() {
    }

    public static void loadTweet(final long tweetId, final Callback<Tweet> callback) {
        Twitter.getInstance();
        new Thread(() -> {
            Tweet tweet = null;
            String error = null;
            try {
                tweet = find(tweetId);
                if (tweet == null) {
                    error = "404 Not Found: No status found with that ID. (" + tweetId + ")";
                }
            } catch (IOException | JSONException e) {
                error = e.getMessage();
            }
            final Tweet found = tweet;
            final String message = error;
            MAIN.post(() -> {
                if (found != null) {
                    callback.success(new Result<>(found));
                } else {
                    callback.failure(new TwitterException(message));
                }
            });
        }, "tweet-" + tweetId).start();
    }

    private static Tweet find(long tweetId) throws IOException, JSONException {
        JSONArray tweets = new JSONArray(StubServer.data("twitter/tweets.json"));
        for (int i = 0; i < tweets.length(); i++) {
            JSONObject tweet = tweets.getJSONObject(i);
            if (Long.parseLong(tweet.getString("id")) == tweetId) {
                JSONObject user = tweet.getJSONObject("user");
                return new Tweet(tweetId, tweet.getString("text"), user.getString("name"),
                        user.getString("screenName"));
            }
        }
        return null;
    }
}
