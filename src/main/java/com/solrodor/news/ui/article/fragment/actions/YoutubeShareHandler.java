/*
 * Launches a YouTube video screen for a video content item. The item comes either from a cover
 * tap, which takes it from the cover's presenter, or from the dispatcher. When offline, the
 * article presenter shows its offline error and nothing starts. Otherwise a YoutubeIntentBuilder
 * receives the video id, title, article share data, container name, authors and tags, and the
 * presenter starts the built intent.
 */
package com.solrodor.news.ui.article.fragment.actions;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.util.NetworkUtils;

import com.solrodor.library.data.data.ArticleUi;
import com.solrodor.library.data.data.Content;
import com.solrodor.news.ui.article.fragment.ArticleContentPresenter;
import com.solrodor.news.ui.article.fragment.adapter.holder.ArticleClickHolder;
import com.solrodor.news.ui.article.fragment.cover.presenter.CoverContentPresenter;
import com.solrodor.news.ui.video.youtube.YoutubeIntentBuilder;

public class YoutubeShareHandler implements ArticleClickHolder.MediaClickListener {

    private ArticleContentPresenter presenter;

    public YoutubeShareHandler(ArticleContentPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Unlike the Brightcove handler, this makes no view-type or not-available check on the cover
     * before launching.
     */
    public void onMediaClick(View view, CoverContentPresenter coverContentPresenter) {
        Context context = view.getContext();
        Content content = coverContentPresenter.getContent();
        shareContent(context, content);
    }

    @Override
    public void shareContent(Context context, Content content) {
        // Without a network the presenter shows the offline message and nothing is launched.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            presenter.showOfflineError();
            return;
        }

        ArticleUi article = presenter.getArticle();
        String containerName = presenter.getContainerName();
        String articleShortId = article.getArticleShortId();
        String shareText = article.getShareText();
        // Unlike the Brightcove path, no ad id, share URL or start time is passed to this builder.
        YoutubeIntentBuilder builder = new YoutubeIntentBuilder();
        builder.setVideoId(content.getVideoId());
        builder.setTitle(content.getTitle());
        builder.setArticleShortId(articleShortId);
        builder.setShareText(shareText);
        builder.setOrderInParent(content.getOrderInParent());
        builder.setContainerName(containerName);
        builder.setAuthors(article.getAuthors());
        builder.setTags(article.getTags());
        Intent intent = builder.build(context);
        presenter.startActivityIntent(intent);
    }
}
