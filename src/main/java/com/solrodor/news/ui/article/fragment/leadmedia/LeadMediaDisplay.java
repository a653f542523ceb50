/*
 * Extends the author view contract with the calls LeadMediaPresenter makes for the lead image,
 * cover icon, flag, tag, heading and lead text; LeadMediaView implements it.
 */
package com.solrodor.news.ui.article.fragment.leadmedia;

public interface LeadMediaDisplay extends AuthorNamesPresenter.AuthorView
{

    void setLeadText( CharSequence leadText, float textSizeSp );

    void setTagText( CharSequence text, boolean isOpinionArticle, boolean showTagIndicator );

    void showPlaceholderImage( String url );

    void showMainImage( String url, boolean useTransition );

    void showGalleryIcon();

    void showVideoIcon();

    void hideCoverIcon();

    void showLiveFlag();

    void hideFlag();

    void setFlagText( CharSequence text );

    void setHeadingText( CharSequence heading );
}
