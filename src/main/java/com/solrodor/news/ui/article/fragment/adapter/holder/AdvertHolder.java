package com.solrodor.news.ui.article.fragment.adapter.holder;

import android.view.View;
import android.view.ViewGroup;

import com.solrodor.library.data.data.ArticleUi;
import com.solrodor.library.data.data.Content;
import com.solrodor.news.ui.article.fragment.articlecontent.ContentCache;

/**
 * Holds an advert slot (MPU or banner): shows the ad view that the ad manager cached for the
 * slot's content, or stays empty.
 */
public class AdvertHolder extends ArticleClickHolder {

    private final boolean mpu;

    public AdvertHolder(View itemView, boolean mpu) {
        super(itemView);
        this.mpu = mpu;
    }

    @Override
    public void bindContent(ArticleUi article, Content content) {
        ViewGroup container = (ViewGroup) itemView;
        View adView = adapterContext.getAdapterContentCache().getCached(ContentCache.CacheKeys.KEY_AD_VIEWS, content);
        container.removeAllViews();
        if (adView == null) {
            return;
        }
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        container.addView(adView);
    }
}
