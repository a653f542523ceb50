/*
 * Binds a plain image cover from the content's caption and image source. Its placeholder resources
 * are all 0, so bindPlaceholder hides the cover icon, and it is the one presenter here that shows
 * the share icon.
 */
package com.solrodor.news.ui.article.fragment.cover.presenter;

import android.content.Context;

import com.solrodor.library.data.data.ArticleUi;
import com.solrodor.library.data.data.Content;
import com.solrodor.news.ui.article.fragment.cover.CoverContract;

public class ImageCoverPresenter extends CoverContentPresenter {
    public ImageCoverPresenter(Context context) {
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
        return 0;
    }

    @Override
    protected int getPlaceholderDescription() {
        return 0;
    }

    @Override
    protected int getPlaceholderTooltip() {
        return 0;
    }

    @Override
    protected boolean isShareVisible() {
        return true;
    }
}
