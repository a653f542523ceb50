package com.solrodor.news.ui.article.fragment.adapter.holder;

import android.content.Context;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;

import timber.log.Timber;

class TweetLoadCallback extends Callback<Tweet> {

    final TweetViewHolder holder;
    final long tweetId;

    TweetLoadCallback(TweetViewHolder holder, long tweetId) {
        this.holder = holder;
        this.tweetId = tweetId;
    }

    @Override
    public void success(Result<Tweet> result) {
        // On success the loaded tweet replaces what the holder shows, unless the holder has been
        // bound to another tweet since.
        Timber.d("Tweet loaded: %s", tweetId);
        if (holder.tweetId != tweetId) {
            return;
        }
        holder.showTweet(result.data);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void failure(TwitterException exception) {
        Timber.w("impossible to load tweet: %s", tweetId);
        if (holder.tweetId != tweetId) {
            return;
        }
        Context context = holder.itemView.getContext();
        // On failure a locally built tweet carrying an error message is shown in place of the real
        // one, so the row is never left empty (unless the holder has been bound to another tweet since).
        holder.showTweet(holder.buildErrorTweet(context));
    }
}
