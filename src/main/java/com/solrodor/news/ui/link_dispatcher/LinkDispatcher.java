/*
 * Turns an incoming deep link into a screen launch. handleUri rejects a link whose scheme is not
 * http or https, or whose host LinkPolicy does not accept. ArticleUrlParser then chooses between
 * the article Intent and the home Intent from LinkIntentFactory. Before the Intent is returned, a
 * tracking call carrying the full link text is chained onto the application's initialization
 * Completable with the injected scheduler. openArticleId skips both the checks and the tracking.
 * Every launch goes through startIntent, which adds a fade transition and leaves this activity
 * running.
 */
package com.solrodor.news.ui.link_dispatcher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.solrodor.library.utils.ArticleUrlParser;
import com.solrodor.news.MirrorApp;
import com.solrodor.news.analytics.SessionComponent;
import com.solrodor.news.utils.LinkPolicy;

import io.reactivex.Completable;
import io.reactivex.Scheduler;

import timber.log.Timber;

class LinkDispatcher {
    private Activity activity;
    private LinkIntentFactory intentFactory;
    private SessionComponent screenTracker;
    private Completable completable;
    private Scheduler scheduler;
    private final LinkPolicy hostValidator;

    LinkDispatcher(
            Activity activity,
            LinkIntentFactory intentFactory,
            SessionComponent screenTracker,
            Scheduler scheduler,
            LinkPolicy hostValidator
    ) {
        this.activity = activity;
        this.intentFactory = intentFactory;
        this.screenTracker = screenTracker;
        // The cast assumes the application object is a MirrorApp; any other Application class
        // makes construction fail with ClassCastException.
        this.completable = ((MirrorApp) activity.getApplication()).getSetupCompletable();
        this.scheduler = scheduler;
        this.hostValidator = hostValidator;
    }

    private Intent buildIntent(Uri uri) {
        ArticleUrlParser parser = new ArticleUrlParser(uri.toString());

        // Any URL the parser does not treat as an article opens the home screen instead of
        // failing.
        if (parser.isArticleUrl()) {
            String articleId = parser.getArticleId();
            trackArticleOpened(uri.toString());
            return intentFactory.intentForArticle(activity, articleId);
        } else {
            trackHomeOpened(uri.toString());
            return intentFactory.intentForHome(activity);
        }
    }

    private boolean isHttpScheme(String scheme) {
        // A null scheme, as in a relative URI, fails both comparisons, so handleUri throws;
        // "HTTPS" passes because case is ignored.
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    @SuppressLint("CheckResult")
    private void trackArticleOpened(String deepLinkUrl) {
        // The returned value is discarded, hence the CheckResult suppression; article links are
        // reported through getAnalyticsHelper, while home links use getShareActions.
        completableOnScheduler().doOnComplete(() ->
                Timber.d("Track article opened using deep link: %s", deepLinkUrl)
        ).subscribe(() ->
                screenTracker.getAnalyticsHelper().articleOpenDeepLink(deepLinkUrl)
        );
    }

    @SuppressLint("CheckResult")
    private void trackHomeOpened(String deepLinkUrl) {
        completableOnScheduler().doOnComplete(() ->
                Timber.d("Track main screen opened using deep link: %s", deepLinkUrl)
        ).subscribe(() ->
                screenTracker.getShareActions().mainMenuOpenDeepLink(deepLinkUrl)
        );
    }

    void handleUri(Uri uri) {
        if (!isHttpScheme(uri.getScheme()))
            throw new IllegalArgumentException("Unknown schema");
        if (!hostValidator.isAppDomain(uri.getHost())) {
            throw new IllegalArgumentException("Unknown host");
        }
        Intent intent = buildIntent(uri);
        if (intent != null) {
            startIntent(intent);
        }
    }

    void openArticleId(String articleId) {
        startIntent(intentFactory.intentForArticle(activity, articleId));
    }

    private void startIntent(Intent intent) {
        activity.startActivity(intent);
        // The transition override has to come right after startActivity to apply to this launch.
        activity.overridePendingTransition(
                android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private Completable completableOnScheduler() {
        return completable.subscribeOn(scheduler);
    }
}
