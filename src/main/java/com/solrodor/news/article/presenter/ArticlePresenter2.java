/*
 * Decides where a tapped link goes. Internal links are parsed to an article id and looked up in
 * the local database through the scheduler transformer. A found article is shown through the
 * navigator. A missing one has its id and url stored, and UpdateManager is asked to push it. The
 * reply comes back as a bus event matching the stored id: content shows the article, and an error
 * falls back to opening the stored url. External links skip the lookup and go through openArticle.
 * startPresenter must run before events can arrive, and stopPresenter undoes registration, the
 * lookup and the tab binding.
 */
package com.solrodor.news.article.presenter;

import android.content.Context;
import android.webkit.URLUtil;

import app.glide.LoggerSingleton;
import app.util.NetworkUtils;
import app.util.ResultOptional;
import app.util.RxUtils;
import app.util.SchedulerProvider;

import com.squareup.otto.Subscribe;

import com.solrodor.library.ObjectGraph;
import com.solrodor.library.data.cache.dbcache.dbhelper.articles.ArticleHelper;
import com.solrodor.library.data.data.ArticleUi;
import com.solrodor.library.data.network.UpdateManager;
import com.solrodor.library.event.ArticleRequestContentEvent;
import com.solrodor.library.event.ArticleRequestErrorEvent;
import com.solrodor.library.utils.ArticleUrlParser;
import com.solrodor.news.utils.LinkHandler;
import com.walesonline.R;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.ObservableTransformer;

import timber.log.Timber;

public class ArticlePresenter2 implements LinkHandler {
    /**
     * Stored raw; getScheduler casts it to the element type at each use.
     */
    private final ObservableTransformer scheduler;
    private final ArticleHelper articleHelper;
    private final ArticleView navigator;
    private final Context context;

    /**
     * At most one lookup runs at a time, because requestArticle disposes the previous one before
     * subscribing.
     */
    private Disposable subscription;

    /**
     * Identify the article awaiting a pushed download. Both are set only when the local lookup
     * finds nothing, and are reset to empty after either bus event is handled.
     */
    private String articleId = "";
    private String articleUrl = "";

    public ArticlePresenter2(Context context,
                             ArticleView navigator) {

        this.context = context;
        this.navigator = navigator;

        // A new ObjectGraph per presenter, used only to fetch the helper and the scheduler.
        final ObjectGraph objectGraph = new ObjectGraph();
        articleHelper = objectGraph.get(ArticleHelper.class);
        scheduler = objectGraph.get(SchedulerProvider.class).observableTransformer();
    }

    //Route the url to correct content
    private void openArticle(String url) {
        // With no connection, only the navigator's offline error is shown, and neither the URL
        // check nor a tab runs.
        if (!NetworkUtils.isNetworkAvailable(this.context)) {
            this.navigator.showOfflineError();
            return;
        }

        // URLUtil.isNetworkUrl accepts only http and https URLs, so a "mailto:" link ends here
        // with an error.
        if (!URLUtil.isNetworkUrl(url)) {
            navigator.showError();
            return;
        }

        //Article urls are not opened in a custom tab here
        if (isArticleUrl(url, context)) {
            return;
        }

        // Loading is hidden before the tab opens, so a pending spinner from a failed lookup does
        // not stay on screen.
        this.navigator.hideLoading();
        this.navigator.openCustomTab(url);
    }

    private ResultOptional<ArticleUi> queryArticle(String articleId, String articleUrl) {
        return ResultOptional.create(this.articleHelper.getByIdOrUrl(articleId, articleUrl));
    }

    private Observable<ResultOptional<ArticleUi>> observeArticle(String articleId, String articleUrl) {
        // fromCallable defers the database query until subscribe, and compose applies the
        // provider's threading to it.
        return Observable.fromCallable(() -> queryArticle(articleId, articleUrl))
                .compose(getScheduler());
    }

    private void requestArticle(String articleUrl, String articleId) {
        // Loading is shown first, then any earlier lookup is disposed so its result cannot arrive
        // after this one.
        this.navigator.showLoading();
        disposeRequest();
        this.subscription = observeArticle(articleId, articleUrl)
                .subscribe(article -> onArticleLoaded(articleId, articleUrl, article),
                        e -> onArticleError(articleId, articleUrl, e));
    }

    @SuppressWarnings("unchecked")
    private <T> ObservableTransformer<T, T> getScheduler() {
        return (ObservableTransformer<T, T>) this.scheduler;
    }

    private void disposeRequest() {
        RxUtils.dispose(this.subscription);
    }

    @Override
    public void openLinkWithTarget(String url, String target) {
        // Passes url then target into requestArticle(articleUrl, articleId), so target is used as
        // the article id.
        requestArticle(url, target);
    }

    public void setArticleInfo(String articleId, String articleUrl) {
        this.articleId = articleId;
        this.articleUrl = articleUrl;
    }

    public void resetArticleInfo() {
        setArticleInfo("", "");
    }

    @Subscribe
    public void onArticleContentEvent(ArticleRequestContentEvent articleRequestContentEvent) {
        Timber.d("onArticleContentEvent " + articleRequestContentEvent);
        // Events for any other id than the stored one are ignored, so several presenters can
        // listen on the same bus.
        if (!matchesContentEvent(articleRequestContentEvent)) {
            return;
        }
        showArticle(articleRequestContentEvent.getArticle());
        resetArticleInfo();
        this.navigator.hideLoading();
    }

    @Subscribe
    public void onArticleRequestError(ArticleRequestErrorEvent event) {
        Timber.d("onArticleRequestError " + event);
        if (!matchesErrorEvent(event)) {
            return;
        }
        // The fallback takes the full openArticle path. That means an offline error, a URL error,
        // nothing for an article URL, or a Custom Tab.
        openArticle(getArticleUrl());
        resetArticleInfo();
        this.navigator.hideLoading();
    }

    protected String getArticleUrl() {
        return this.articleUrl;
    }

    public void startPresenter() {
        // Registration on the shared bus must come before any request, or a pushed article's event
        // is missed.
        LoggerSingleton.INSTANCE.getLogger().register(this);
        navigator.start();
    }

    public void stopPresenter() {
        LoggerSingleton.INSTANCE.getLogger().unregister(this);
        // Disposing here drops a lookup still in flight, so its result never reaches a stopped
        // navigator.
        disposeRequest();
        navigator.stop();
    }

    /**
     * A link to an article of the site is looked up (or downloaded) by the id it names and opens in
     * the app; any other link opens outside.
     */
    @Override
    public void openLink(String link, boolean internal) {
        if (internal) {
            // The id parsed from the link is what the database lookup, the push request and event
            // matching all use.
            openLinkWithTarget(link, new ArticleUrlParser(link).parse());
        } else {
            openArticle(link);
        }
    }

    private boolean isArticleUrl(String url, Context context) {
        // Example: a URL containing the widget id but also the gallery type string is not an
        // article URL, so it opens in a tab.
        String widgetId = context.getString(R.string.article_widgetId);

        //An empty widget id means no url is treated as an article url
        if (widgetId.isEmpty()) {
            return false;
        }

        return url.contains(widgetId) && !url.contains(context.getString(R.string.image_gallery_type));
    }

    private void showArticle(ArticleUi articleUi) {
        this.navigator.hideLoading();
        this.navigator.showArticle(articleUi);
    }

    private boolean matchesContentEvent(ArticleRequestContentEvent event) {
        return this.articleId.equals(event.getRequestedArticleId());
    }

    private boolean matchesErrorEvent(ArticleRequestErrorEvent event) {
        return this.articleId.equals(event.articleId);
    }

    private void onArticleLoaded(String id, String url, ResultOptional<ArticleUi> article) {
        // An absent article triggers a download and records which id to wait for; the bus event
        // finishes the flow later.
        if (!article.isPresent()) {
            setArticleInfo(id, url);
            UpdateManager.INSTANCE.requestPushArticle(id);
            return;
        }
        showArticle(article.get());
    }

    /**
     * The id and url are not used; the error is logged at info level, loading is hidden and a
     * generic error shown.
     */
    private void onArticleError(String id, String url, Throwable t) {
        Timber.i(t);
        this.navigator.hideLoading();
        this.navigator.showError();
    }
}
