package com.solrodor.news.ads.melsadex;

import android.text.TextUtils;

import com.solrodor.library.data.data.ArticleUi;

/**
 * Decides per article whether a Melsadex ad is loaded; holds a counter, so keep one instance per
 * presenter.
 */
public class MelsadexAdGate {

    public static boolean enabled = true;

    private int adCounter = 0;

    boolean shouldShowAd(String publisherId, ArticleUi article) {
        if (!enabled) return false;

        if (TextUtils.isEmpty(publisherId)) return false;

        if (article.isLiveFlagArticle()) return false;

        // Counter advances only for eligible articles: the 1st, 6th, 11th... qualifying calls show
        // an ad.
        final boolean showAd = adCounter++ % 5 == 0;
        return showAd;
    }
}
