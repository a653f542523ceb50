/*
 * Shows one tweet per row inside a LinearLayout and loads it through TweetUtils. A bind records
 * the wanted tweet id and skips the load when the first child already shows that tweet. Otherwise
 * TweetLoadCallback later calls showTweet with the loaded tweet or with buildErrorTweet, but only
 * while tweetId still matches. showTweet replaces all children, so the layout holds at most one
 * TweetView.
 */
package com.solrodor.news.ui.article.fragment.adapter.holder;

import android.content.Context;
import android.content.res.Resources;
import android.widget.LinearLayout;

import com.solrodor.library.data.data.ArticleUi;
import com.solrodor.library.data.data.Content;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.models.TweetBuilder;
import com.twitter.sdk.android.tweetui.BaseTweetView;
import com.twitter.sdk.android.tweetui.TweetUtils;
import com.twitter.sdk.android.tweetui.TweetView;
import com.walesonline.R;

import app.util.NetworkUtils;

import timber.log.Timber;

public class TweetViewHolder extends ArticleClickHolder {

    /** The tweet of the last bind; a load answered for another tweet is dropped. */
    long tweetId;

    public TweetViewHolder(LinearLayout itemView) {
        super(itemView);
    }

    @Override
    public void bindContent(ArticleUi article, Content content) {
        // Long.parseLong throws NumberFormatException when the content's tweet id is null or not a
        // decimal number.
        long tweetId = Long.parseLong(content.getTweetId());
        loadTweet(tweetId);
    }

    private void loadTweet(final long tweetId) {
        // This is set before the shown check, so any callback still pending for an earlier tweet
        // sees a different id and is dropped.
        this.tweetId = tweetId;
        if (isTweetShown(tweetId)) {
            return;
        }
        Timber.d("Loading tweet %s", tweetId);
        TweetUtils.loadTweet(tweetId, new TweetLoadCallback(this, tweetId));
    }

    private LinearLayout getLayout() {
        return (LinearLayout) itemView;
    }

    private TweetView getTweetView() {
        LinearLayout layout = getLayout();
        if (layout.getChildCount() == 0) {
            return null;
        }
        // The first child is taken to be a TweetView, because showTweet is the only method here
        // that adds children.
        return (TweetView) layout.getChildAt(0);
    }

    @SuppressWarnings("ConstantConditions")
    private TweetView createTweetView(Tweet tweet) {
        TweetView view = new TweetView(itemView.getContext(), tweet);
        // Turns off the tweet action controls on the embedded view.
        view.setTweetActionsEnabled(false);
        return view;
    }

    void showTweet(Tweet tweet) {
        LinearLayout layout = getLayout();
        TweetView view = createTweetView(tweet);
        layout.removeAllViews();
        layout.addView(view);
    }

    private boolean isTweetShown(final long tweetId) {
        BaseTweetView tweetView = getTweetView();
        if (tweetView == null) {
            return false;
        }
        //noinspection ConstantConditions
        return tweetView.getTweetId() == tweetId;
    }

    Tweet buildErrorTweet(Context context) {
        Resources res = context.getResources();
        // show different error depending on network connection
        String error = NetworkUtils.isNetworkAvailable(context) ? res.getString(R.string.error_tweet_not_available) :
                res.getString(R.string.error_tweet_no_network);
        TweetBuilder builder = new TweetBuilder();
        builder.setText(error);
        return builder.build();
    }

}
