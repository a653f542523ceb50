/*
 * Reports an article's share URL to TaboolaApi. updateShareUrl sends a new URL and rearms the
 * tracker, and notifyOnce sends at most one visibility notice until the next rearm. dispose
 * cancels both pending calls. Calls run on the io scheduler, and errors are only logged.
 */
package com.solrodor.news.ui.article.fragment.h;

import android.text.TextUtils;

import app.util.RxUtils;
import app.util.SchedulerProvider;

import com.solrodor.library.data.data.ArticleUi;
import com.jaltevio.taboola.data.TaboolaApi;

import io.reactivex.CompletableTransformer;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;

import timber.log.Timber;

public class DefaultTaboolaTracker implements TaboolaTracking {

    private final TaboolaApi taboolaApi;
    private Disposable updateSubscription;
    /**
     * Set by a sent visibility notice and cleared only by updateShareUrl.
     */
    private boolean notified;
    private Disposable notifySubscription;
    private final Consumer<Throwable> errorHandler = Timber::e;
    private final Action emptyAction = () -> {
    };
    private final CompletableTransformer completableTransformer;

    public DefaultTaboolaTracker(TaboolaApi taboolaApi, SchedulerProvider schedulerProvider) {
        this.taboolaApi = taboolaApi;
        this.notified = false;

        // Shared by both API calls; subscribing and observing on io keeps both calls and their
        // results off the caller's thread.
        completableTransformer = upstream -> upstream
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.io());
    }

    /**
     * No API, no article or an empty share URL leaves nothing to send.
     */
    private boolean isInvalid(ArticleUi article) {
        return taboolaApi == null || article == null || TextUtils.isEmpty(article.getShareUrl());
    }

    public void notifyOnce(ArticleUi article) {
        if (notified) {
            Timber.d("Already notified taboola. skipping this one");
            return;
        }
        // An invalid article does not set notified, so a later valid one can still send the
        // notice.
        if (isInvalid(article)) {
            return;
        }

        notified = true;
        notifySubscription = taboolaApi.notifyVisible(article.getShareUrl())
                .compose(completableTransformer)
                .subscribe(emptyAction, errorHandler);
    }

    public void updateShareUrl(ArticleUi article) {
        // Cleared before the validity check, so even an invalid article rearms notifyOnce.
        notified = false;
        if (isInvalid(article)) {
            return;
        }
        // Cancels any pending update, so only the latest URL's request stays live.
        RxUtils.dispose(updateSubscription);
        updateSubscription = taboolaApi.updateUrl(article.getShareUrl())
                .compose(completableTransformer)
                .subscribe(emptyAction, errorHandler);
    }

    public void dispose() {
        RxUtils.dispose(updateSubscription);
        RxUtils.dispose(notifySubscription);
    }
}
