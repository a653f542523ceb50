/*
 * Launches a Brightcove video screen for the current article, either from a tap on a cover view or
 * from a Content item handed over by MediaClickDispatcher. Both paths check the network first.
 * When offline, they ask the shared ArticleContentPresenter to show its offline error and launch
 * nothing. Otherwise each path fills a BrightcoveIntentBuilder with the video reference, title,
 * article share data, container name, ad id, tags, start time and authors, then hands the built
 * Intent to the presenter to start.
 */
package com.solrodor.news.ui.article.fragment.actions;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.util.NetworkUtils;

import com.brightcove.player.model.Video;
import com.solrodor.library.data.data.ArticleUi;
import com.solrodor.library.data.data.Content;
import com.solrodor.news.ui.article.fragment.ArticleContentPresenter;
import com.solrodor.news.ui.article.fragment.adapter.holder.ArticleClickHolder;
import com.solrodor.news.ui.article.fragment.cover.CoverView;
import com.solrodor.news.ui.article.fragment.cover.presenter.BrightcoveCoverPresenter;
import com.solrodor.news.ui.article.fragment.cover.presenter.CoverContentPresenter;
import com.solrodor.news.ui.video.brightcove.BrightcoveIntentBuilder;

public class BrightcoveShareHandler implements ArticleClickHolder.MediaClickListener {

    private ArticleContentPresenter presenter;

    public BrightcoveShareHandler(ArticleContentPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Expects the view to be a CoverView and the cover presenter to be a BrightcoveCoverPresenter;
     * any other type fails with a ClassCastException. A tap on a cover already showing its
     * not-available state only asks the cover presenter to refresh the cover image and launches
     * nothing.
     */
    public void onMediaClick(View view, CoverContentPresenter coverPresenter) {
        CoverView coverView = (CoverView) view;
        BrightcoveCoverPresenter brightcoveCoverPresenter = (BrightcoveCoverPresenter) coverPresenter;
        if (coverView.isContentNotAvailableVisible()) {
            brightcoveCoverPresenter.refreshCoverImage(coverView);
            return;
        }

        // Without a network the presenter shows the offline message and nothing is launched.
        if (!NetworkUtils.isNetworkAvailable(view.getContext())) {
            presenter.showOfflineError();
            return;
        }

        Video video = brightcoveCoverPresenter.getVideo();
        // A null Video switches the cover to its not-available state, so the next tap on it takes
        // the refresh branch above instead of reaching this point.
        if (video == null) {
            coverView.showContentNotAvailable();
            return;
        }

        String adId = presenter.getVideoAdId();
        shareVideo(view, brightcoveCoverPresenter, video, adId);
    }

    /**
     * Article fields come from the article presenter, while the title and orderInParent come from
     * the tapped cover's caption and content.
     */
    private void shareVideo(View view, BrightcoveCoverPresenter coverPresenter, Video video, String adId) {
        ArticleUi article = presenter.getArticle();
        String containerName = presenter.getContainerName();
        String articleShortId = article.getArticleShortId();
        String shareText = article.getShareText();
        BrightcoveIntentBuilder builder = new BrightcoveIntentBuilder();
        builder.setVideo(video);
        builder.setTitle(coverPresenter.getCaption());
        builder.setArticleShortId(articleShortId);
        builder.setShareText(shareText);
        builder.setOrderInParent(coverPresenter.getContent().getOrderInParent());
        builder.setContainerName(containerName);
        builder.setVideoAdId(adId);
        builder.setShareUrl(article.getShareUrl());
        builder.setTags(article.getTags());
        builder.setStartTimeMillis(presenter.getStartTimeMillis());
        builder.setAuthors(article.getAuthors());

        Intent intent = builder.build(view.getContext());
        presenter.startActivityIntent(intent);
    }

    /**
     * Differs from the cover path in its source data: it sets a video id from the content rather
     * than a loaded Video object, and takes the title from the content instead of the cover
     * caption.
     */
    @Override
    public void shareContent(Context context, Content content) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            presenter.showOfflineError();
            return;
        }

        ArticleUi article = presenter.getArticle();
        String containerName = presenter.getContainerName();
        String articleShortId = article.getArticleShortId();
        String shareText = article.getShareText();

        BrightcoveIntentBuilder builder = new BrightcoveIntentBuilder();
        builder.setVideoId(content.getVideoId());
        builder.setTitle(content.getTitle());
        builder.setArticleShortId(articleShortId);
        builder.setShareText(shareText);
        builder.setOrderInParent(content.getOrderInParent());
        builder.setContainerName(containerName);
        builder.setVideoAdId(presenter.getVideoAdId());
        builder.setShareUrl(article.getShareUrl());
        builder.setTags(article.getTags());
        builder.setStartTimeMillis(presenter.getStartTimeMillis());
        builder.setAuthors(article.getAuthors());

        Intent intent = builder.build(context);
        presenter.startActivityIntent(intent);
    }
}
