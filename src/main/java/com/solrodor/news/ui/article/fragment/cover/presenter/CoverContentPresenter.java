/*
 * Base presenter that binds one piece of article content to a cover view. bind stores the article
 * and content, then drives the view in a fixed order: caption, placeholder icon, cover image,
 * share icon. Subclasses supply the caption, image source and placeholder resources, and may
 * override how the image is bound and whether sharing shows. The caption-empty state computed here
 * also picks the image's corner rounding in the view.
 */
package com.solrodor.news.ui.article.fragment.cover.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.solrodor.library.data.data.ArticleUi;
import com.solrodor.library.data.data.Content;
import com.solrodor.news.ui.article.fragment.cover.CoverContract;

public abstract class CoverContentPresenter {
    protected Context context;
    protected Content content;
    protected ArticleUi articleUi;


    public CoverContentPresenter(Context context) {
        this.context = context;
    }

    public void bind(CoverContract view, ArticleUi articleUi, Content content) {
        setArticleUi(articleUi);
        setContent(content);
        bindCover(view);
    }

    private void bindCover(CoverContract view) {
        bindCaption(view);
        bindPlaceholder(view);
        bindCoverImage(view);
        updateShareIcon(view);
    }

    /**
     * Off by default; among these presenters only ImageCoverPresenter turns it on.
     */
    protected boolean isShareVisible() {
        return false;
    }

    private void updateShareIcon(CoverContract view) {
        if (isShareVisible()) {
            view.showShareIcon();
        } else {
            view.hideShareIcon();
        }
    }

    private int getImageHeight() {
        return content.getImageHeight();
    }

    private int getImageWidth() {
        return content.getImageWidth();
    }

    /**
     * Clears any not-available message, then shows the app logo for an empty source or loads the
     * source at the content's size, using 0 by 0 when there is no content.
     */
    protected void bindCoverImage(CoverContract view) {
        view.hideContentNotAvailable();
        String imageSrc = getImageSrc();
        if (TextUtils.isEmpty(imageSrc)) {
            view.showAppLogo();
        } else {
            view.loadCoverImage(imageSrc, content == null ? 0 : this.getImageWidth(), content == null ? 0 : getImageHeight(), isCaptionEmpty());
        }
    }

    protected void bindCaption(CoverContract view) {
        if (isCaptionEmpty()) {
            view.hideCaption();
        } else {
            view.showCaption(getCaption(), getImageCredit());
        }
    }

    /**
     * Empty only when both caption and credit are empty; a credit alone keeps the caption shown
     * and the image's bottom corners square.
     */
    public boolean isCaptionEmpty() {

        return TextUtils.isEmpty(getCaption()) && TextUtils.isEmpty(getImageCredit());
    }

    private String getImageCredit() {
        return content.getImageCredit();
    }

    /**
     * A resource id of zero or less hides the icon; ImageCoverPresenter returns 0, so image covers
     * never show one.
     */
    protected void bindPlaceholder(CoverContract view) {
        int res = getPlaceholderIcon();
        if (res <= 0) {
            view.hideCoverIcon();
        } else {

            int toolTip = getPlaceholderTooltip();
            int description = getPlaceholderDescription();
            view.showCoverIcon(res, toolTip, description);
        }
    }

    public ArticleUi getArticleUi() {
        return articleUi;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public void setArticleUi(ArticleUi articleUi) {
        this.articleUi = articleUi;
    }

    protected abstract int getPlaceholderIcon();

    protected abstract int getPlaceholderDescription();

    protected abstract int getPlaceholderTooltip();

    protected abstract String getCaption();

    protected abstract String getImageSrc();
}
