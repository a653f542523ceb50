/*
 * Declares what a cover presenter can ask of the article cover: load an image, the default image
 * or the app logo, show or hide the caption, share icon, cover icon and not-available message, and
 * add or remove an overlay view.
 */
package com.solrodor.news.ui.article.fragment.cover;

import android.view.View;

public interface CoverContract {

    void addCoverView(View view);

    void loadCoverImage(String imageSrc, int imageWidth, int imageHeight, boolean captionEmpty);

    void showCaption(String caption, String imageCredit);

    void loadDefaultImage(boolean captionEmpty);

    View getShareIconView();

    void hideShareIcon();

    void hideCaption();

    void showShareIcon();

    void hideContentNotAvailable();

    void removeCoverView();

    void hideCoverIcon();

    void showContentNotAvailable();

    void showAppLogo();

    void showCoverIcon(int res, int tooltip, int contentDescription);
}
