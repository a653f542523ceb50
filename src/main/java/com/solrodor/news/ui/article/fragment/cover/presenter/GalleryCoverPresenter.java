/*
 * Binds a gallery cover from the content's caption and image source, showing the gallery icon with
 * its tooltip and description over the image. It keeps the base image binding and the hidden share
 * icon, and its bind override only delegates to the base.
 */
package com.solrodor.news.ui.article.fragment.cover.presenter;

import android.content.Context;

import com.solrodor.library.data.data.ArticleUi;
import com.solrodor.library.data.data.Content;
import com.solrodor.news.ui.article.fragment.cover.CoverContract;
import com.walesonline.R;

public class GalleryCoverPresenter extends CoverContentPresenter {
    public GalleryCoverPresenter(Context context) {
        super(context);
    }

    @Override
    public void bind(CoverContract view, ArticleUi articleUi, Content content) {
        super.bind(view, articleUi, content);
    }

    @Override
    protected String getCaption() {
        return content.getCaption();
    }

    @Override
    protected String getImageSrc() {
        return content.getImageSrc();
    }

    @Override
    protected int getPlaceholderIcon() {
        return R.drawable.ic_fab_gallery;
    }

    @Override
    protected int getPlaceholderDescription() {
        return R.string.article_content_cover_gallery_content_desc;
    }

    @Override
    protected int getPlaceholderTooltip() {
        return R.string.article_content_cover_gallery_tooltip;
    }
}
