package com.solrodor.news.ui.article.fragment.adapter.holder;

import android.content.Context;
import android.content.res.Resources;
import android.widget.LinearLayout;

import com.solrodor.library.data.data.ArticleUi;
import com.solrodor.library.data.data.Content;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.models.TweetBuilder;
import com.twitter.sdk.android.tweetui.TweetUtils;
import com.walesonline.R;

import core.extensions.framework.util.NetworkUtils;

import k.a.b_2;

public class TweetViewHolder extends ArticleClickHolder {

    public TweetViewHolder(LinearLayout itemView) {
        super(itemView);
    }

    @Override
    public void bindContent(ArticleUi article, Content content) {
        // The tweet id must be a decimal string. A null or non-numeric id throws
        // NumberFormatException.
        long tweetId = Long.parseLong(content.getTweetId());
        loadTweet(tweetId);
    }

    private void loadTweet(final long tweetId) {
        // Rebinding the same tweet skips the network load, which avoids flicker and duplicate
        // requests.
        if (isTweetShown(tweetId)) {
            return;
        }
        b_2.a("Loading tweet %s", tweetId);
        TweetUtils.loadTweet(tweetId, new TweetLoadCallback(this, tweetId));
    }

    private LinearLayout getLayout() {
        return (LinearLayout) itemView;
    }

    private com.twitter.sdk.android.tweetui.p getTweetView() {
        LinearLayout layout = getLayout();
        // Returns null when nothing has been shown yet; otherwise the first child is assumed to be
        // the tweet view.
        if (layout.getChildCount() == 0) {
            return null;
        }
        return (com.twitter.sdk.android.tweetui.p) layout.getChildAt(0);
    }

    @SuppressWarnings("ConstantConditions")
    private com.twitter.sdk.android.tweetui.p createTweetView(Tweet tweet) {
        com.twitter.sdk.android.tweetui.p view = new com.twitter.sdk.android.tweetui.p(itemView.getContext(), tweet);
        view.setTweetActionsEnabled(false);
        return view;
    }

    void showTweet(Tweet tweet) {
        LinearLayout layout = getLayout();
        com.twitter.sdk.android.tweetui.p view = createTweetView(tweet);
        // Any earlier tweet or error view is removed, so the layout holds at most one child, which
        // is what getTweetView relies on.
        layout.removeAllViews();
        layout.addView(view);
    }

    private boolean isTweetShown(final long tweetId) {
        com.twitter.sdk.android.tweetui.n tweetView = getTweetView();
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
        builder.a(error);
        return builder.build();
    }

}
