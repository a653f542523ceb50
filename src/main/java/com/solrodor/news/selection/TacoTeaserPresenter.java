/*
 * Drives the teaser list for one topic, identified by tacoKey. It loads the taco object and its
 * stored articles, maps the articles to feed items and merges adverts in. It then diffs each new
 * list against the previous one and pushes the items, the diff and a state (loading, empty, error,
 * content, retry) to the view. Refreshes start from an initial signal and run again through
 * refreshSubject when event-bus update or error events for the same key arrive. Click streams from
 * the view are split by event type into handlers for opening a teaser, toggling a bookmark,
 * opening comments and tapping a tag. onStart registers this object on the event bus and binds a
 * per-key SelectionController, and onStop unregisters it, clears pending work and unbinds.
 */
package com.solrodor.news.selection;

import android.os.Bundle;

import app.glide.AvailabilityCheck;
import app.glide.LoggerSingleton;
import app.util.CollectionUtils;
import app.util.RxUtils;
import app.util.SchedulerProvider;
import com.squareup.otto.Subscribe;

import com.solrodor.library.FlavorConfig;
import com.solrodor.library.ObjectGraph;
import com.solrodor.library.data.cache.dbcache.TacoArticlesDataStore;
import com.solrodor.library.data.cache.dbcache.TacoObjectDataStore;
import com.solrodor.library.data.data.ArticleUi;
import com.solrodor.library.data.data.Taco;
import com.solrodor.library.data.data.Tag;
import com.solrodor.library.data.network.UpdateManager;
import com.solrodor.library.event.TacoUpdateErrorEvent;
import com.solrodor.library.event.TacoUpdateEvent;
import com.solrodor.news.analytics.SessionComponent;
import com.solrodor.news.bookmarks.data.BookmarksRepository;
import com.solrodor.news.teaser.adapter.TeaserDiffCallback;
import com.solrodor.news.teaser.adapter.TeaserEvent;
import com.solrodor.news.feed.item.FeedItem;
import com.solrodor.news.ui.event.ArticleReadEvent;
import com.solrodor.news.ui.event.BookmarkUpdatedEvent;
import com.solrodor.news.utils.GetCommentsCountException;
import com.solrodor.news.utils.TagTopicSaver;
import com.solrodor.news.utils.scrolltracking.ScrollDepthTracker;
import com.jaltevio.remoteconfig.RemoteConfig;
import com.alsazo.account.SocialAuthService;
import com.alsazo.account.AccountResult;
import com.alsazo.account.UserInfo;
import com.alsazo.commenting.CommentApi;
import com.alsazo.commenting.model.CounterInfo;
import com.alsazo.commenting.model.CounterResponse;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.CompletableTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Single;
import io.reactivex.SingleTransformer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.subjects.PublishSubject;
import androidx.recyclerview.widget.DiffUtil;
import timber.log.Timber;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class TacoTeaserPresenter {
    private final TacoTeaserView view;
    private final String tacoKey;
    private final SchedulerProvider schedulerProvider;
    private final TagTopicSaver tagTopicSaver;

    /**
     * Created in onStart and set to null in onStop; trackPercentageViewed skips logging while it
     * is null.
     */
    private ScrollDepthTracker percentageTracker;
    /**
     * Holds bookmark, delayed-diff, tag and runDelayed subscriptions; onStop clears them all at
     * once.
     */
    private final CompositeDisposable refreshDisposables;
    /**
     * Holds at most the latest comment-counter request, because loadCommentCounts clears it before
     * adding a new one.
     */
    private final CompositeDisposable commentsDisposables;
    /**
     * The single subscription of the refresh pipeline, replaced by subscribeRefresh and disposed
     * in onViewDestroyed.
     */
    private Disposable refreshDisposable;
    private CompositeDisposable clicksDisposable;
    private final TeaserListAdvertMerger advertMerger;
    private final ObjectGraph objectGraph;
    private final AvailabilityCheck networkChecker;
    private final SelectionRegistry presenterCache;
    private final BookmarksRepository bookmarks;
    private final FlavorConfig flavorConfig;
    /**
     * Carries the value 1 for each update or error event for this key; merged after the initial 0
     * to trigger reloads.
     */
    private final PublishSubject<Integer> refreshSubject = PublishSubject.create();

    /**
     * Set from every applied refresh result, so it is null while the loading placeholder is
     * applied and stays null until a loaded result arrives.
     */
    private Taco taco;
    private final SessionComponent analytics;
    private final SocialAuthService userAccount;

    /**
     * Immutable snapshot of one refresh; the static copy helpers replace only the parts they name
     * and carry the rest over.
     */
    public static class RefreshResult {
        public final Taco taco;
        public final List<FeedItem> teaserItems;
        final DiffUtil.DiffResult diffResult;
        final boolean hasNewArticles;
        final boolean isLoading;

        private RefreshResult(Taco taco, List<FeedItem> teaserItems,
                              DiffUtil.DiffResult diffResult,
                              boolean hasNewArticles, boolean isLoading) {
            this.taco = taco;
            this.teaserItems = teaserItems;
            this.diffResult = diffResult;
            this.hasNewArticles = hasNewArticles;
            this.isLoading = isLoading;
        }

        /**
         * Plain load result with no diff and both flags false; mergeRefreshResult fills these in
         * later.
         */
        static RefreshResult of(Taco taco, List<FeedItem> teaserItems) {
            return new RefreshResult(taco, teaserItems, null, false, false);
        }

        static RefreshResult of(Taco taco) {
            return of(taco, Collections.emptyList());
        }

        /**
         * Placeholder that subscribeRefresh emits first; renderRefreshResult shows the loading
         * indicator for it and renders nothing else.
         */
        static RefreshResult loading() {
            return new RefreshResult(null, Collections.emptyList(),
                    null, false, true);
        }

        static RefreshResult withTeaserItems(RefreshResult refreshResult,
                                             List<FeedItem> teaserItems) {
            return new RefreshResult(refreshResult.taco, teaserItems,
                    refreshResult.diffResult, refreshResult.hasNewArticles, refreshResult.isLoading);
        }

        static RefreshResult withDiffResult(RefreshResult refreshResult,
                                            DiffUtil.DiffResult diffResult,
                                            boolean hasNewArticles, boolean isLoading) {
            return new RefreshResult(refreshResult.taco, refreshResult.teaserItems,
                    diffResult, hasNewArticles, isLoading);
        }

        @Override
        public String toString() {
            return "RefreshResult{" +
                    "taco=" + (taco == null ? "null" : taco.getKey()) +
                    ", teaserItems.size=" + teaserItems.size() +
                    ", diffResult=" + diffResult +
                    ", hasNewArticles=" + hasNewArticles +
                    ", isLoading=" + isLoading +
                    '}';
        }
    }

    /**
     * Four collaborators come from a fresh ObjectGraph rather than from the parameters; the same
     * graph later supplies scheduler transformers, data stores and remote config on each use.
     */
    public TacoTeaserPresenter(TacoTeaserView view, String tacoKey,
                        SchedulerProvider schedulerProvider,
                        SocialAuthService userAccount,
                        SessionComponent analytics,
                        TeaserListAdvertMerger advertMerger,
                        TagTopicSaver tagTopicSaver) {
        this.view = view;
        this.tacoKey = tacoKey;
        this.schedulerProvider = schedulerProvider;
        this.tagTopicSaver = tagTopicSaver;
        this.objectGraph = new ObjectGraph();
        this.networkChecker = objectGraph.get(AvailabilityCheck.class);
        this.presenterCache = objectGraph.get(SelectionRegistry.class);
        this.bookmarks = objectGraph.get(BookmarksRepository.class);
        this.flavorConfig = objectGraph.get(FlavorConfig.class);
        this.analytics = analytics;
        this.refreshDisposables = new CompositeDisposable();
        this.commentsDisposables = new CompositeDisposable();
        this.userAccount = userAccount;
        this.advertMerger = advertMerger;
    }

    /**
     * Needs the view's layout manager to exist; the tracker it attaches is later read by
     * trackPercentageViewed.
     */
    private void startPercentageTracking() {
        percentageTracker = new ScrollDepthTracker(view.getLayoutManager());
        view.addListener(percentageTracker);
    }

    /**
     * Skipped when the list cannot scroll or no tracker is attached, so nothing is logged for
     * short lists or after onStop.
     */
    private void trackPercentageViewed() {
        if (!view.isScrollable() || percentageTracker == null) {
            Timber.d("[%s] Percentage not tracked", tacoKey);
            return;
        }
        final int percentage = percentageTracker.getMaxPercentage();

        // The percentage is read on the calling thread; only the analytics call moves to the io
        // scheduler.
        Completable.fromAction(() -> logPercentageViewed(percentage))
                .subscribeOn(schedulerProvider.io())
                .subscribe();
    }

    private void detachPercentageTracker() {
        view.removeListener(percentageTracker);
        percentageTracker = null;
    }

    private void disposeTrackingSubscription() {
        RxUtils.dispose(clicksDisposable);
    }

    private void logPercentageViewed(int percentage) {
        Timber.d("[%s] Percentage viewed: %s", tacoKey, percentage);
        analytics.getTopicTracker().onTopicScrolled(tacoKey, percentage);
    }

    /**
     * Keeps the taco for onTeaserClick, which ignores clicks while it is null, before rendering.
     */
    private void applyRefreshResult(RefreshResult refreshResult) {
        setTaco(refreshResult.taco);
        renderRefreshResult(refreshResult);
    }

    /**
     * Items and diff always go to the view; only when the article id set changed is the diff sent
     * to the controller one second later and comment counts fetched.
     */
    private void updateTeasers(RefreshResult refreshResult) {
        List<FeedItem> teaserItems = refreshResult.teaserItems;
        view.setTeaserItems(teaserItems);
        view.setDiffResult(refreshResult.diffResult);
        if (refreshResult.hasNewArticles) {
            applyDiffResultDelayed(refreshResult.diffResult, teaserItems.size());
            loadCommentCounts(teaserItems);
        }
    }

    /**
     * Each of these lookups fetches the SchedulerProvider from the object graph, not the
     * schedulerProvider field.
     */
    private CompletableTransformer getCompletableTransformer() {
        return objectGraph.get(SchedulerProvider.class)
                .completableTransformer();
    }

    private <T> ObservableTransformer<T, T> getObservableTransformer() {
        return objectGraph.get(SchedulerProvider.class)
                .observableTransformer();
    }

    private <T> SingleTransformer<T, T> getSingleScheduler() {
        return objectGraph.get(SchedulerProvider.class).singleTransformer();
    }

    private void unbindView() {
        getPresenter().unbind(view);
    }

    private Single<List<ArticleUi>> loadArticlesFromStore() {
        return objectGraph.get(TacoArticlesDataStore.class)
                .getObjectObservable(tacoKey);
    }

    /**
     * Returns the controller registered for this key, or null before ensurePresenter has run;
     * callers check for null.
     */
    private SelectionController getPresenter() {
        return presenterCache.getController(tacoKey);
    }

    public void pausePresenter() {
        SelectionController presenter = getPresenter();
        if (presenter == null) {
            return;
        }
        presenter.hide();
    }

    private Single<Taco> loadTaco() {
        return objectGraph.get(TacoObjectDataStore.class)
                .getObjectObservable(tacoKey)
                .compose(getSingleScheduler());
    }

    private void setTaco(Taco taco) {
        this.taco = taco;
    }

    /**
     * Wraps each article as a FeedItem.Article in the same order; an empty list yields an empty
     * list. For example, three articles give three Article items.
     */
    public static Single<List<FeedItem>> toTeaserItems(List<ArticleUi> articles) {
        return Observable.fromIterable(articles)
                .map(FeedItem.Article::new)
                .cast(FeedItem.class)
                .toList();
    }

    private Single<List<FeedItem>> loadTeaserItems() {
        return loadArticlesFromStore()
                .flatMap(TacoTeaserPresenter::toTeaserItems)
                .compose(getSingleScheduler());
    }

    /**
     * Emits 0 once on subscription, then 1 for each refreshSubject event.
     */
    private Observable<Integer> getRefreshSignal() {
        return Observable.merge(getInitialRefreshSignal(),
                refreshSubject);
    }

    /**
     * Blocks until the synchronous id stream completes; the order is lost and duplicate ids
     * collapse into one.
     */
    private Set<String> collectCommentArticleIds(List<FeedItem> teaserItems) {
        return getCommentEnabledIds(teaserItems)
                .collect(() -> (Set<String>) new HashSet<String>(), Set::add)
                .blockingGet();
    }

    private void onCommentsClick(TeaserEvent event) {
        String articleId = event.getArticleUi().getArticleId();
        view.openCommentsPage(event.getView(), articleId);
    }

    /**
     * Used as a doOnComplete hook, so the removal is tracked only after the repository finishes.
     */
    private Action createUnsaveAction(String id) {
        return () -> analytics.getBookmarkTracker().removedFromTopic(tacoKey, id);
    }

    /**
     * The remote flag chooses between opening a tag page and treating the tag tap as a teaser
     * click.
     */
    private boolean isTapTagTeasersEnabled() {
        return objectGraph.get(RemoteConfig.class)
                .getBoolean("enable_tap_tag_teasers");
    }

    private void postBookmarkUpdate() {
        LoggerSingleton.INSTANCE.getLogger()
                .post(BookmarkUpdatedEvent.fromTeaserCard(tacoKey));
    }

    private void onBookmarkAdded() {
        postBookmarkUpdate();
        view.setBookmarked(true);
    }

    private Action createSaveAction(String id) {
        return () -> analytics.getBookmarkTracker().addedFromTopic(tacoKey, id);
    }

    private void onBookmarkRemoved() {
        postBookmarkUpdate();
        view.setBookmarked(false);
    }

    /**
     * Lazy: the tracking action runs only when subscribed, which in onTagClick is after saveTag
     * completes.
     */
    private CompletableSource trackTagSelected(Tag tag) {
        return Completable.fromAction(() ->
                analytics.getTopicTracker().onTopicTagClicked(tacoKey, tag.getName()));
    }

    /**
     * On failure the error is reported and no item changes. On success, each Article item's id is
     * looked up in the counter map, and the count is sent to that item's index in the view's list,
     * so adverts between articles keep their positions. Ids missing from the map are skipped.
     */
    private void applyCommentCounts(AccountResult<CounterResponse> listAccountResult) {
        if (!listAccountResult.isSuccess()) {
            GetCommentsCountException.report(listAccountResult.getError());
            return;
        }
        Map<String, CounterInfo> mappedCounter = listAccountResult
                .getValue().getMappedCounter();
        final List<FeedItem> teaserItems = view.getTeaserItems();
        int size = teaserItems.size();
        for (int position = 0; position < size; position++) {
            FeedItem teaser = teaserItems.get(position);
            if (teaser instanceof FeedItem.Article) {
                final FeedItem.Article articleItem = (FeedItem.Article) teaser;
                applyCommentCount(position,
                        mappedCounter.get(articleItem.getArticleUi().getArticleId()));
            }
        }
    }

    /**
     * Tracking and the view update happen only on completion; errors are only logged, and the
     * bookmark state shown stays as it was.
     */
    private void removeBookmark(ArticleUi article) {
        String articleId = article.getArticleId();
        addDisposable(bookmarks.removeBookmarks(Collections.singletonList(articleId))
                .doOnComplete(createUnsaveAction(articleId))
                .compose(getCompletableTransformer())
                .subscribe(this::onBookmarkRemoved, Timber::e));
    }

    /**
     * Does nothing without a controller, or when the diff is null as on a first load; otherwise
     * the controller receives the diff with the item count.
     */
    private void applyDiffResult(DiffUtil.DiffResult diffResult, int size) {
        SelectionController presenter = getPresenter();
        if (presenter == null) {
            return;
        }
        if (diffResult == null) {
            return;
        }
        presenter.requestUpdate(
                new UpdateRequest(diffResult, size));
    }

    /**
     * The name passed to openTeaser comes from the taco stored by applyRefreshResult, so clicks
     * before the first load are dropped.
     */
    private void onTeaserClick(TeaserEvent event) {
        if (taco == null) {
            Timber.i("Taco not loaded yet, just wait a little bit");
            return;
        }
        view.openTeaser(event.getView(), event.getPosition(),
                tacoKey, taco.getName());
        analytics.getTopicTracker()
                .onTopicTeaserClick(tacoKey, event.getArticleUi().getArticleId(), event.getPosition());
    }

    /**
     * Results that arrive before the view is ready are dropped, not queued.
     */
    private void renderRefreshResult(RefreshResult refreshResult) {
        if (!view.isReady()) {
            return;
        }
        if (refreshResult.isLoading) {
            view.showLoadingIndicator();
            return;
        }
        updateTeasers(refreshResult);
        if (CollectionUtils.isEmpty(refreshResult.teaserItems)) {
            if (view.getTeaserItems().isEmpty()) {
                if (networkChecker.isAvailable()) {
                    view.showEmpty();
                } else {
                    view.showError();
                }
            } else {
                view.showContent();
            }
        } else {
            view.showRetry();
        }
    }

    /**
     * flatMap in subscribeRefresh forwards every result the merger emits for a refresh.
     */
    private Observable<RefreshResult> withAdverts(RefreshResult refreshResult) {
        return advertMerger.addAdverts(refreshResult);
    }

    /**
     * Runs only when the flavor enables comments and there are items. Clearing commentsDisposables
     * first cancels an earlier request, so its counts cannot arrive after newer ones.
     */
    private void loadCommentCounts(List<FeedItem> teaserItems) {
        if (flavorConfig.isCommentsEnabled()
                && !CollectionUtils.isEmpty(teaserItems)) {
            CommentApi commentClient = userAccount.getCommentUser();
            Set<String> commentedIds = collectCommentArticleIds(teaserItems);
            commentsDisposables.clear();
            commentsDisposables.add(commentClient.getCounters(commentedIds)
                    .compose(getObservableTransformer())
                    .subscribe(this::applyCommentCounts, Timber::e)
            );
        }
    }

    /**
     * Runs the action on the main thread two seconds after subscription; because the subscription
     * sits in refreshDisposables, onStop cancels it if it has not fired.
     */
    public void runDelayed(Action action) {
        addDisposable(Observable.fromCallable(() -> RxUtils.SIGNAL)
                .delay(2L, TimeUnit.SECONDS)
                .observeOn(schedulerProvider.mainThread())
                .subscribe((ignore) -> action.run()));
    }

    /**
     * With the flag on, the first tag is saved, the tap is tracked and then the tag page opens, so
     * the article needs at least one tag. With the flag off, the tap counts as a teaser click plus
     * a mistaken tag tap.
     */
    private void onTagClick(TeaserEvent event) {
        if (isTapTagTeasersEnabled()) {
            Tag tag = event.getArticleUi().getTagsList().get(0);
            addDisposable(tagTopicSaver.saveTag(tag)
                    .andThen(trackTagSelected(tag))
                    .compose(schedulerProvider.completableTransformer())
                    .subscribe(() -> view.openTagPage(event.getView(), tag))
            );
        } else {
            onTeaserClick(event);
            logTagClick(event.getArticleUi().getFirstTagName());
        }
    }

    private void logTagClick(String tagName) {
        analytics.getTopicTracker()
                .onTopicTagByMistake(tacoKey, tagName);
    }

    /**
     * Runs on the computation thread after the pipeline's delay. loading is true only when the new
     * list is empty and UpdateManager is still loading this key. With no previous items the diff
     * is null and hasNewArticles is true. Otherwise DiffUtil computes the item changes, and
     * hasNewArticles compares sorted article ids. For example, old ids [b, a] and new ids [a, b]
     * sort equal, so hasNewArticles is false: the diff still reaches the view, but the delayed
     * controller update and the comment fetch are skipped.
     */
    private RefreshResult mergeRefreshResult(RefreshResult currentValue, RefreshResult newValue) {
        final boolean loading = newValue.teaserItems.isEmpty() &&
                UpdateManager.INSTANCE.isLoadingData(tacoKey);
        List<FeedItem> oldTeaserItems = currentValue.teaserItems;
        List<FeedItem> newTeaserItems = newValue.teaserItems;
        if (CollectionUtils.isEmpty(oldTeaserItems)) {
            // nothing to diff against yet
            return RefreshResult.withDiffResult(newValue, null, true, loading);
        } else {
            return RefreshResult.withDiffResult(newValue,
                    DiffUtil.calculateDiff(new TeaserDiffCallback(oldTeaserItems, newTeaserItems,
                            view.getAdapter())),
                    diffTeaserLists(oldTeaserItems, newTeaserItems)
                            .blockingGet(),
                    loading);
        }
    }

    /**
     * True when the sorted article id lists differ. Non-article items are ignored, so a change in
     * adverts alone is not a change; duplicates count, so [a, a] and [a] differ.
     */
    private Single<Boolean> diffTeaserLists(List<FeedItem> oldTeaserItems,
                                            List<FeedItem> newTeaserItems) {
        return Single.zip(sortedArticleIds(oldTeaserItems),
                sortedArticleIds(newTeaserItems),
                List::equals
        ).map(isEqual -> !isEqual);
    }

    private Single<List<String>> sortedArticleIds(List<FeedItem> teaserItems) {
        return Observable.fromIterable(teaserItems)
                .filter((item) -> item instanceof FeedItem.Article)
                .cast(FeedItem.Article.class)
                .map((item) -> item.getArticleUi().getArticleId())
                .toSortedList(String::compareTo);
    }

    /**
     * Both loads must succeed; an error from either fails the zip and reaches rethrow in
     * subscribeRefresh. The intent value does not change what is loaded.
     */
    private Single<RefreshResult> loadRefreshResult(Integer intent) {
        return Single.zip(
                loadTaco(),
                loadTeaserItems(),
                RefreshResult::of);
    }

    /**
     * Maps a controller visibility flag onto the view's onShown and onHidden callbacks.
     */
    private void setLoading(boolean loading) {
        if (loading) {
            view.onShown();
        } else {
            view.onHidden();
        }
    }

    public void refreshVisibility() {
        SelectionController presenter = getPresenter();
        if (presenter == null) {
            return;
        }
        setLoading(presenter.isVisible());
    }

    /**
     * When signed out, the item's loading payload is cleared and a listener waits for the login
     * result. On success the same event is replayed and takes the logged-in branch, which adds or
     * removes based on the article's current bookmarked flag.
     */
    private void toggleBookmark(TeaserEvent event) {
        if (!userAccount.isLoggedIn()) {
            view.setItemLoading(event.getPosition(), null);
            userAccount.setListener(result -> onBookmarkResult(event, result));
        } else {
            ArticleUi article = event.getArticleUi();
            if (article.isBookmarked()) {
                removeBookmark(article);
            } else {
                addBookmark(article);
            }
        }
    }

    private void onBookmarkResult(TeaserEvent event,
                                  AccountResult<UserInfo> result) {
        view.setItemLoading(event.getPosition(), null);
        if (result.isSuccess()) {
            toggleBookmark(event);
        }
    }

    /**
     * Observable.just is given 0 as the first refresh intent.
     */
    private Observable<Integer> getInitialRefreshSignal() {
        return Observable.just(Integer.valueOf(0));
    }

    private void addDisposable(Disposable disposable) {
        refreshDisposables.add(disposable);
    }

    private String getArticleIdOf(FeedItem.Article item) {
        return item.getArticleUi().getArticleId();
    }


    /**
     * Waits one second on the computation scheduler, then applies on the main thread the diff and
     * size captured from the refresh that scheduled it.
     */
    private void applyDiffResultDelayed(DiffUtil.DiffResult diffResult, int size) {
        addDisposable(Completable.timer(1000L, TimeUnit.MILLISECONDS, schedulerProvider.computation())
                .observeOn(schedulerProvider.mainThread())
                .subscribe(() -> applyDiffResult(diffResult, size)));
    }

    private void applyCommentCount(int position, CounterInfo counterInfo) {
        if (counterInfo == null) {
            return;
        }
        setCommentsCount(position, counterInfo.getCommentCount());
    }

    private void addBookmark(ArticleUi article) {
        String articleId = article.getArticleId();
        addDisposable(
                bookmarks.addBookmarks(Collections.singletonList(articleId))
                        .doOnComplete(createSaveAction(articleId))
                        .compose(getCompletableTransformer())
                        .subscribe(this::onBookmarkAdded, Timber::e)
        );
    }

    /**
     * Keeps only Article items whose comments are enabled, in list order.
     */
    private Observable<String> getCommentEnabledIds(List<FeedItem> teaserItems) {
        return Observable
                .fromIterable(teaserItems)
                .filter(teaserItem -> teaserItem instanceof FeedItem.Article)
                .cast(FeedItem.Article.class)
                .filter(teaserItem -> {
                    ArticleUi articleUi = teaserItem.getArticleUi();
                    return articleUi.isCommentsEnabled();
                })
                .map((teaserItem) -> getArticleIdOf(teaserItem));
    }

    /**
     * Notifies the view of a change at that position with a Bundle that carries only the count.
     */
    private void setCommentsCount(int position, int commentsCount) {
        Bundle bundle = new Bundle();
        bundle.putInt("payload_comments_count", commentsCount);
        view.notifyItemChangedWithPayload(position, bundle);
    }

    /**
     * Disposes any earlier pipeline first. switchMapSingle makes a newer signal cancel a load
     * still in flight. Results go through the advert merger, wait 100 ms on computation, are
     * merged with the previous result to add the diff and flags, pass the scheduler transformer
     * and follow the loading placeholder. Errors are rethrown as RuntimeException.
     */
    private void subscribeRefresh() {
        RxUtils.dispose(refreshDisposable);
        refreshDisposable = TacoTeaserPresenter
                .this
                .getRefreshSignal()
                .doOnNext((intent) -> Timber.d("[%s]Intent: %s", tacoKey, intent))
                .switchMapSingle(this::loadRefreshResult)
                .flatMap(this::withAdverts)
                .delay(100L, TimeUnit.MILLISECONDS, schedulerProvider.computation())
                .compose(this::mergeWithPreviousResults)
                .compose(getObservableTransformer())
                .startWith(RefreshResult.loading())
                .doOnNext((data) -> Timber.d("[%s]onRefresh: %s", tacoKey, data))
                .subscribe(this::applyRefreshResult,
                        (error) -> rethrow(error)
                );
    }

    /**
     * scan is seeded with the taco held when this is composed and an empty item list, so the first
     * real result takes the no-previous-items branch; skip(1) drops the seed so it is never
     * rendered.
     */
    private ObservableSource<RefreshResult> mergeWithPreviousResults(
            Observable<RefreshResult> resultObservable) {
        return resultObservable
                .scan(RefreshResult.of(taco),
                        this::mergeRefreshResult)
                .skip(1L);
    }

    /**
     * Subscribes to view.getClicks() four times, with one type filter each;
     * disposeTrackingSubscription stops all four together.
     */
    private void subscribeClicks() {
        RxUtils.dispose(clicksDisposable);
        clicksDisposable = new CompositeDisposable();


        clicksDisposable.add(view.getClicks()
                .filter((event) -> event instanceof TeaserEvent.Teaser)
                .subscribe(this::onTeaserClick));
        clicksDisposable.add(view.getClicks()
                .filter((event) -> event instanceof TeaserEvent.Bookmark)
                .subscribe(this::toggleBookmark));
        clicksDisposable.add(view.getClicks()
                .filter(event -> event instanceof TeaserEvent.Comment)
                .subscribe(this::onCommentsClick));
        clicksDisposable.add(view.getClicks()
                .filter(e -> e instanceof TeaserEvent.Tag)
                .subscribe(this::onTagClick));
    }

    /**
     * Wraps the error in an unchecked exception thrown from the subscriber's error path.
     */
    private void rethrow(Throwable t) {
        throw new RuntimeException(t);
    }

    private void markItemRead(int position) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("payload_is_read", true);
        view.notifyItemChangedWithPayload(position, bundle);
    }

    /**
     * Creates and registers a SelectionPresenter only when none is stored for this key, reuses the
     * stored one otherwise, then binds the view.
     */
    private void ensurePresenter() {
        if (getPresenter() == null) {
            presenterCache.putController(tacoKey,
                    new SelectionPresenter(schedulerProvider));
        }
        getPresenter().bind(view);
    }

    /**
     * Registering on the bus comes last, so event handlers only run once the controller is bound
     * and the tracker is attached.
     */
    public void onStart() {
        UpdateManager.INSTANCE.refreshTacoIfOutdated(tacoKey);
        ensurePresenter();
        startPercentageTracking();
        LoggerSingleton.INSTANCE.getLogger().register(this);
    }

    /**
     * Unregistering first stops bus events from starting work while subscriptions are cleared; the
     * refresh pipeline itself is disposed in onViewDestroyed.
     */
    public void onStop() {
        LoggerSingleton.INSTANCE.getLogger().unregister(this);
        refreshDisposables.clear();
        commentsDisposables.clear();
        unbindView();
        detachPercentageTracker();
        advertMerger.destroy();
    }

    /**
     * Clicks are wired and the loading state is taken from UpdateManager before the pipeline
     * starts, whose initial 0 signal triggers the first load.
     */
    public void onViewCreated() {
        subscribeClicks();

        boolean isLoading = UpdateManager.INSTANCE.isLoadingData(tacoKey);
        view.setLoading(isLoading);
        if (view.isScrollable()) {
            refreshVisibility();
        }
        subscribeRefresh();
    }

    /**
     * Scroll depth is logged before the subscriptions are torn down.
     */
    public void onViewDestroyed() {
        trackPercentageViewed();
        disposeTrackingSubscription();
        RxUtils.dispose(refreshDisposable);
    }

    /**
     * Marks every Article item with the read id, not just the first, because the loop keeps going
     * after a match.
     */
    @Subscribe
    public void onArticleReadEvent(ArticleReadEvent event) {
        List<FeedItem> teaserItems = view.getTeaserItems();
        int size = teaserItems.size();
        for (int i = 0; i < size; i++) {
            FeedItem item = teaserItems.get(i);
            if (!(item instanceof FeedItem.Article)) {
                continue;
            }
            FeedItem.Article articleItem = (FeedItem.Article) item;
            if (articleItem.getArticleUi().getArticleId()
                    .equals(event.articleId)) {
                markItemRead(i);
            }
        }
    }

    @Subscribe
    public void onBookmarkUpdatedEvent(BookmarkUpdatedEvent event) {
        if (!tacoKey.equals(event.topicKey)) {
            view.setDiffResult(null);
        }
    }

    /**
     * Events for other keys are ignored; an error still ends the loading state and reloads
     * whatever the stores hold.
     */
    @Subscribe
    public void onErrorLoadingData(TacoUpdateErrorEvent event) {
        if (!tacoKey.equals(event.tacoKey)) {
            return;
        }
        view.setLoading(false);
        refreshSubject.onNext(Integer.valueOf(1));
    }

    /**
     * Reloads only once updating has finished; while still loading, only the indicator is updated.
     */
    @Subscribe
    public void onTacoUpdatedEvent(TacoUpdateEvent event) {
        if (!tacoKey.equals(event.getTacoKey())) {
            return;
        }

        final boolean loading = event.isLoading();
        view.setLoading(loading);
        if (loading) {
            return;
        }
        refreshSubject.onNext(Integer.valueOf(1));
    }

    /**
     * Hides the controller if one is registered; without one, nothing happens.
     */
    public void showNoResults() {
        SelectionController presenter = getPresenter();
        if (presenter != null) {
            presenter.hide();
        }
    }
}
