/*
 * Runs the toolbar, bookmark and read-state logic of one article screen; subclasses supply the
 * current article and its id. start checks the network, applies the flavor's bookmark and comment
 * switches and loads any cached Taco. bindArticle then marks the article read, updates Taboola's
 * share URL, schedules a feature-discovery prompt and syncs the toolbar. observeToolbar routes
 * throttled menu clicks to share, bookmark, text size or comments. Bookmark and read updates are
 * Completable chains run through the SchedulerProvider transformer and kept in one
 * CompositeDisposable, which pause clears together with the prompt timer.
 */
package com.solrodor.news.article.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.glide.AvailabilityCheck;
import app.glide.LoggerSingleton;
import app.util.RxUtils;
import app.util.SchedulerProvider;

import com.solrodor.library.FlavorConfig;
import com.solrodor.library.ObjectGraph;
import com.solrodor.library.data.cache.dbcache.TacoArticlesDataStore;
import com.solrodor.library.data.cache.dbcache.TacoObjectDataStore;
import com.solrodor.library.data.cache.dbcache.dbhelper.articles.ArticleHelper;
import com.solrodor.library.data.data.ArticleUi;
import com.solrodor.library.data.data.Taco;
import com.solrodor.news.analytics.SessionComponent;
import com.solrodor.news.bookmarks.data.BookmarksRepository;
import com.solrodor.news.ads.melsadex.MelsadexAdGate;
import com.solrodor.news.ui.article.fragment.footer.NextArticlesFinder;
import com.solrodor.news.ui.article.fragment.h.DefaultTaboolaTracker;
import com.solrodor.news.ui.article.fragment.h.TaboolaTracking;
import com.solrodor.news.ui.event.ArticleReadEvent;
import com.solrodor.news.ui.event.BookmarkUpdatedEvent;
import com.solrodor.news.ui.text_resize.TextSizeSelectionActivity;
import com.solrodor.news.utils.ArticleSharer;
import com.solrodor.news.utils.featurediscovery.FeatureDiscoveryManager;
import com.alsazo.account.SocialAuthService;
import com.walesonline.R;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.CompletableTransformer;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import app.logging.Logger;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class ArticlePresenter<T extends ArticleView2> implements TaboolaTracking {
    /**
     * Each presenter has its own ObjectGraph; SessionComponent, ArticleHelper, the data stores and
     * the scheduler provider are looked up from it by class when needed.
     */
    protected final ObjectGraph graph = new ObjectGraph();

    protected final DefaultTaboolaTracker taboolaTracker;

    protected final NextArticlesFinder nextArticlesFinder;

    protected final AvailabilityCheck networkChecker;

    /**
     * Created here, one per presenter, because MelsadexAdGate keeps a counter that decides which
     * articles get an ad.
     */
    private final MelsadexAdGate adGate;

    protected final ArticlePresenter2 navigator;

    public final T view;

    private final BookmarksRepository bookmarkStore;

    private final SocialAuthService userAccount;

    private final FlavorConfig flavorConfig;

    protected Taco taco;

    /**
     * pause calls clear, not dispose, so the container stays usable and observeToolbar can add to
     * it again afterwards.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    private Disposable refreshTimer;

    public ArticlePresenter(T view,
        ArticlePresenter2 navigator,
        NextArticlesFinder nextArticlesFinder,
        DefaultTaboolaTracker taboolaTracker,
        AvailabilityCheck networkChecker,
        BookmarksRepository bookmarkStore,
        SocialAuthService userAccount,
        FlavorConfig flavorConfig) {
        this.view = view;
        this.navigator = navigator;
        this.nextArticlesFinder = nextArticlesFinder;
        this.taboolaTracker = taboolaTracker;
        this.networkChecker = networkChecker;
        adGate = new MelsadexAdGate();
        this.bookmarkStore = bookmarkStore;
        this.userAccount = userAccount;
        this.flavorConfig = flavorConfig;
    }

    /**
     * toggleBookmark, openComments and shareArticle do nothing when this returns null.
     */
    public abstract ArticleUi getArticle();

    public abstract String getArticleId();

    private void postReadEvent(String id) {
        LoggerSingleton.INSTANCE.getLogger().post(new ArticleReadEvent(id));
    }

    private Completable addBookmarkCompletable(String id) {
        // fromAction defers the tracker call until subscription, so after andThen it runs only
        // once the store update has completed.
        return Completable.fromAction(() -> graph.get(SessionComponent.class).getBookmarkTracker().bookmarkAddedFromArticle(id));
    }

    private Completable removeBookmarkCompletable(String id) {
        return Completable.fromAction(() -> graph.get(SessionComponent.class).getBookmarkTracker().bookmarkRemovedFromArticle(id));
    }

    private void addBookmark(ArticleUi article) {
        // Steps run in order: store write, tracker call, then the in-memory flag; if either
        // earlier step fails, the flag stays unchanged, onBookmarkAdded is skipped and the error
        // is only logged.
        addDisposable(bookmarkStore.addBookmarks(Collections.singletonList(article.getArticleId()))
                .andThen(addBookmarkCompletable(article.getArticleId()))
                .doOnComplete(() -> article.setBookmarked(true))
                .compose(getScheduler())
                .subscribe(this::onBookmarkAdded, Logger::logError));
    }

    private void removeBookmark(ArticleUi article) {
        addDisposable(bookmarkStore.removeBookmarks(Collections.singletonList(article.getArticleId()))
                .andThen(removeBookmarkCompletable(article.getArticleId()))
                .doOnComplete(() -> article.setBookmarked(false))
                .compose(getScheduler())
                .subscribe(this::onBookmarkRemoved, Logger::logError));
    }

    private Completable flagAsRead(String id) {
        // The same article can sit in several cached lists, so every item with a matching id is
        // flagged, not just the first.
        return observeArticles().filter(ui -> ui.getArticleId().equals(id))
                .doOnNext(ui -> ui.setAlreadyRead(true))
                .ignoreElements();
    }

    private Completable recordArticleRead(String id) {
        return Completable.fromAction(() -> {
            postReadEvent(id);
        });
    }

    private Completable setReadCompletable(String articleId) {
        // The helper is looked up when the chain is built, but the database write waits until
        // subscription.
        ArticleHelper helper = graph.get(ArticleHelper.class);
        return Completable.fromAction(() -> helper.setRead(articleId, true));
    }

    private void markReadIfNeeded(ArticleUi article) {
        // Rebinding an article that is already marked read emits no second read event.
        if (article.isAlreadyRead()) {
            return;
        }
        addDisposable(markAsReadCompletable(article).compose(getScheduler()).subscribe(() -> {
            Logger.debug("Article marked read %s", article);
        }, Logger::logError));
    }

    private Completable markAsReadCompletable(ArticleUi article) {
        String id = article.getArticleId();
        // concatArray runs the steps one after another: the database flag, then the cached list
        // items, then the ArticleReadEvent; an error in one step stops the later ones.
        return Completable.concatArray(setReadCompletable(id), flagAsRead(id), recordArticleRead(id));
    }

    private CompletableTransformer getScheduler() {
        return graph.get(SchedulerProvider.class).completableTransformer();
    }

    public Bundle createShareBundle() {
        return FeatureDiscoveryManager.toBundle(getArticle());
    }

    private Observable<ArticleUi> observeArticles() {
        // Each map value is a list of articles; concatMap flattens them in order, list by list.
        return Observable.fromIterable(
                graph.get(TacoArticlesDataStore.class).asMap().values())
                .concatMap((Function<List<ArticleUi>, Observable<ArticleUi>>) Observable::fromIterable);
    }

    private void postBookmarkUpdated() {
        LoggerSingleton.INSTANCE.getLogger()
                .post(BookmarkUpdatedEvent.fromBottomToolbar(getArticleId()));
    }

    private void onBookmarkAdded() {
        postBookmarkUpdated();
        view.onBookmarkAdded();
        view.setBookmarkActivated(true);
    }

    private void onBookmarkRemoved() {
        postBookmarkUpdated();
        // The bookmark item is activated while the article is bookmarked and deactivated once it
        // is not.
        view.onBookmarkRemoved();
        view.setBookmarkActivated(false);
    }

    private void toggleBookmark() {
        ArticleUi article = getArticle();
        if (article == null) {
            return;
        }
        if (!userAccount.isLoggedIn()) {
            // Retry once the user has signed in successfully
            userAccount.setListener(accountResult -> {
                // The retry calls toggleBookmark again, so it reads getArticle and the login state
                // anew.
                if (accountResult.isSuccess()) {
                    this.toggleBookmark();
                }
            });
        } else {
            // isBookmarked changes only when a bookmark chain completes, so a tap while one is
            // still running sees the old state.
            if (article.isBookmarked()) {
                removeBookmark(article);
            } else {
                addBookmark(article);
            }
        }
    }

    private void openComments() {
        ArticleUi article = getArticle();
        if (article != null) {
            view.openComments(article.getArticleId());
        }
    }

    private void shareArticle() {
        Context context = view.getContext();
        ArticleUi article = getArticle();
        if (article != null) {
            ArticleSharer.share(context, article, 0);
        }
    }

    private void openTextSize() {
        Context context = view.getContext();
        Intent i = new Intent(context, TextSizeSelectionActivity.class);
        view.startActivity(i);
    }

    public void start() {
        // With no network the offline message is shown straight away.
        if (!networkChecker.isAvailable()) {
            view.showOfflineError();
        }
        // Comments are enabled here by flavor only; bindArticle sets the same switch again from
        // the article's own flag.
        view.setBookmarksEnabled(flavorConfig.isBookmarksEnabled());
        view.setCommentsEnabled(flavorConfig.isCommentsEnabled());
        loadTaco();
    }

    public void onViewDestroyed() {
        // Subscriptions and the prompt timer are not touched here; pause releases those.
        nextArticlesFinder.clearArticles();
        taboolaTracker.dispose();
    }

    public void bindArticle(ArticleUi article) {
        markReadIfNeeded(article);
        loadAds(article);
        scheduleRefresh();
        // The reset runs before the bookmark and comments setters below, so their values are the
        // ones left on the toolbar.
        view.resetToolbar();
        // The bookmark item's activated state follows the bookmark flag, matching onBookmarkAdded
        // and onBookmarkRemoved.
        view.setBookmarkActivated(article.isBookmarked());
        view.setCommentsEnabled(article.isCommentsEnabled());
    }

    protected void scheduleRefresh() {
        // The previous timer is disposed first, so only the latest bind opens a prompt: binding A
        // at 0 s and B at 0.5 s gives a single openDialog at 1.5 s.
        RxUtils.disposeAll(refreshTimer);
        refreshTimer =
                RxUtils.schedule(i -> openDialog(), 1000, TimeUnit.MILLISECONDS);
    }

    public void observeToolbar() {
        navigator.startPresenter();
        // throttleFirst passes the first click and drops any others for 500 ms, so a double tap on
        // bookmark at 0 and 300 ms toggles once; the subscription lives in disposables and ends at
        // pause.
        addDisposable(view.menuClicks()
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(this::onToolbarItemClicked, Logger::logError));
    }

    public void pause() {
        navigator.stopPresenter();
        // Pending bookmark and read chains are disposed along with the click stream, so results
        // arriving after pause do not reach the view.
        disposables.clear();
        RxUtils.disposeAll(refreshTimer);
    }

    public NextArticlesFinder getNextArticlesFinder() {
        return nextArticlesFinder;
    }

    public void loadAds(ArticleUi article) {
        taboolaTracker.updateShareUrl(article);
    }

    public void loadTaco() {
        String id = getArticleId();
        Taco stored = graph.get(TacoObjectDataStore.class).getIfPresent(id);
        // A missing or unknown cached Taco leaves the field as it was, which is null until a
        // usable one is found.
        if (stored != null && !stored.isUnknown()) {
            taco = stored;
        }
    }

    protected void openDialog() {
        // Requires the view's context to be an Activity; any other context throws
        // ClassCastException here.
        Activity a = (Activity) view.getContext();
        FeatureDiscoveryManager fdm = graph.get(FeatureDiscoveryManager.class);
        fdm.showFeature(a, FeatureDiscoveryManager.AUTHOR_FEATURE_ID, createShareBundle());
    }

    public MelsadexAdGate getAdGate() {
        return adGate;
    }

    public DefaultTaboolaTracker getTaboolaTracker() {
        return taboolaTracker;
    }

    protected void onToolbarItemClicked(Integer menuItemId) {
        if (menuItemId == R.id.article_detail_bottom_toolbar_share) {
            shareArticle();
        } else if (menuItemId == R.id.article_detail_bottom_toolbar_bookmarks) {
            toggleBookmark();
        } else if (menuItemId == R.id.article_detail_bottom_toolbar_text_resize) {
            openTextSize();
        } else if (menuItemId == R.id.article_detail_bottom_toolbar_comments) {
            openComments();
        } else {
            // Thrown inside the observeToolbar subscriber, so RxJava routes it to Logger.logError
            // and that click subscription ends.
            throw new IllegalArgumentException("Unknown menu item!");
        }
    }

    public Taco getTaco() {
        return taco;
    }

    public void openLinkWithTarget(String url, String target) {
        navigator.openLinkWithTarget(url, target);
    }

    public void openLink(String url, boolean internal) {
        navigator.openLink(url, internal);
    }

    private void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }
}
