/*
 * Keeps DefaultTaboolaTracker's construction and dispose, but makes updateShareUrl and notifyOnce
 * do nothing, so neither call reaches TaboolaApi.
 */
package com.solrodor.news.ui.article.fragment.h;

import app.util.SchedulerProvider;

import com.solrodor.library.data.data.ArticleUi;
import com.jaltevio.taboola.data.TaboolaApi;

public class NoOpTaboolaTracker extends DefaultTaboolaTracker {

    public NoOpTaboolaTracker(TaboolaApi taboolaApi, SchedulerProvider schedulerProvider) {
        super(taboolaApi, schedulerProvider);
    }

    @Override
    public void updateShareUrl(ArticleUi article) {
        // no-op
    }

    @Override
    public void notifyOnce(ArticleUi article) {
        // no-op
    }
}
