/*
 * Opens the photo gallery screen for a gallery content item, building the intent with
 * PhotoGalleryActivity.createIntent and the presenter's container name, then starting it through
 * the presenter.
 */
package com.solrodor.news.ui.article.fragment.actions;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.solrodor.library.data.data.Content;
import com.solrodor.news.ui.article.fragment.ArticleContentPresenter;
import com.solrodor.news.ui.article.fragment.adapter.holder.ArticleClickHolder;
import com.solrodor.news.ui.article.fragment.cover.presenter.CoverContentPresenter;
import com.solrodor.news.ui.gallery.list.PhotoGalleryActivity;

public class PhotoGalleryHandler implements ArticleClickHolder.MediaClickListener {

    private ArticleContentPresenter presenter;

    public PhotoGalleryHandler(ArticleContentPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Takes the content from the tapped cover's presenter. Unlike the video handlers, it launches
     * without a network check.
     */
    public void onMediaClick(View view, CoverContentPresenter coverPresenter) {
        Context context = view.getContext();
        Content content = coverPresenter.getContent();
        shareContent(context, content);
    }

    @Override
    public void shareContent(Context context, Content content) {
        Intent intent = PhotoGalleryActivity.createIntent(context, content, presenter.getContainerName());
        presenter.startActivityIntent(intent);
    }
}
