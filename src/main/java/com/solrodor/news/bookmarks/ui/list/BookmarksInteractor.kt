/*
 * Holds the bookmark list logic behind an action-to-result pipeline. Callers take `transformer`,
 * which routes each action type through one of the nested transformers. Those transformers call
 * back into this class to load bookmarked articles, map them to feed items, remove or restore
 * bookmarks, and report counts to analytics. Batches of removed IDs are kept in pendingRemovals,
 * which is shared mutable state between the removal path and the undo path. Result streams are
 * built by ResultTransformerFactory using the injected schedulers.
 */
package com.solrodor.news.bookmarks.ui.list

import com.solrodor.library.data.data.ArticleUi
import com.solrodor.news.analytics.SessionComponent
import com.solrodor.news.bookmarks.data.BookmarksRepository
import com.solrodor.news.feed.item.FeedItem
import com.jaltevio.mvi.ResultTransformerFactory
import com.alsazo.account.SocialAuthService
import app.util.RxUtil
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.functions.Consumer
import java.util.LinkedList

class BookmarksInteractor(
    private val repository: BookmarksRepository,
    private val account: SocialAuthService,
    private val ioScheduler: Scheduler,
    private val uiScheduler: Scheduler,
    internal val analyticsModule: SessionComponent
) {

    /**
     * Always returns the same ActionsProcessor instance that is created at construction.
     */
    val transformer: ObservableTransformer<BookmarksAction, BookmarksResult>
        get() = actionTransformer

    /**
     * Removed-ID batches with the newest at the end. addPendingRemoval appends to it and
     * undoLastRemoval reads from it.
     */
    internal val pendingRemovals = LinkedList<List<String>>()
    /**
     * This and the three transformers below receive `this` during construction. They must only
     * store it, because properties declared after them are still unset at that point.
     */
    private val actionTransformer = ActionsProcessor(this)
    internal val loadTransformer = LoadBookmarksTransformer(this)
    internal val removeTransformer = RemoveBookmarksTransformer(this)
    internal val undoTransformer = UndoActionsTransformer(this)

    /**
     * This is a getter, so every access builds a new transformer from the factory instead of
     * reusing a shared one.
     */
    internal val createUndoTransformer: ObservableTransformer<List<FeedItem>, BookmarksResult.UndoResult>
        get() = ResultTransformerFactory.create(
            BookmarksResult.UndoResult::class.java,
            BookmarksResult.UndoResult.Loading,
            ToUndoSuccessMapper,
            ToUndoErrorMapper,
            ioScheduler,
            uiScheduler
        )

    /**
     * It is built the same way as the undo transformer, except that the success mapper receives
     * this interactor.
     */
    internal val createLoadTransformer: ObservableTransformer<List<FeedItem>, BookmarksResult.LoadBookmarksResult>
        get() = ResultTransformerFactory.create(
            BookmarksResult.LoadBookmarksResult::class.java,
            BookmarksResult.LoadBookmarksResult.Loading,
            LoadBookmarksSuccessMapper(this),
            LoadBookmarksErrorMapper,
            ioScheduler,
            uiScheduler
        )

    /**
     * Reads the value live from the account service on each access and does not cache it.
     */
    internal val isAccountLoggedIn: Boolean
        get() = account.isLoggedIn()

    /**
     * Only the list size goes to analytics, so an empty list reports zero.
     */
    internal fun trackBookmarkCount(bookmarks: List<FeedItem>) {
        analyticsModule.bookmarkTracker.bookmarksOpened(bookmarks.size)
    }

    /**
     * Load articles
     */
    internal fun loadTeasers(): Observable<List<FeedItem>> = repository
        .getBookmarkedArticles()
        .flatMapSingle(FunctionMapper(ToTeaserItemsReference(this)))

    /**
     * Maps each article to a feed item in order and collects the results into one list. An empty
     * input gives a Single of an empty list. The cast fails the Single if a mapped item is not a
     * FeedItem.
     */
    internal fun mapArticlesToTeasers(articles: List<ArticleUi>): Single<List<FeedItem>> {
        return Observable.fromIterable(articles)
            .map(ArticleToItemMapper)
            .cast(FeedItem::class.java)
            .toList()
    }

    /**
     * The transformer is built per action because RemoveBookmarksMapper needs that action. It uses
     * the flat-map variant of the factory, unlike the load and undo transformers.
     */
    internal fun createRemoveTransformer(action: BookmarksAction.RemoveBookmarksAction): ObservableTransformer<List<FeedItem>, BookmarksResult.RemoveBookmarksResult> {
        return ResultTransformerFactory.createWithFlatMap(
            BookmarksResult.RemoveBookmarksResult::class.java,
            BookmarksResult.RemoveBookmarksResult.Loading,
            RemoveBookmarksMapper(this, action),
            RemoveBookmarksErrorMapper,
            ioScheduler,
            uiScheduler
        )


    }

    /**
     * Nothing runs until the Completable is subscribed. Each ID then passes through
     * RemoveBookmarkForwarder in order, and the first error fails the whole Completable. An empty
     * list completes at once.
     */
    internal fun removeBookmarks(action: BookmarksAction.RemoveBookmarksAction): Completable {
        val removedIds = action.articles
        return Completable.fromObservable(Observable.fromIterable(removedIds).map(RemoveBookmarkForwarder(this)))

    }

    /**
     * The append happens only when the returned Completable is subscribed, so a caller must chain
     * it for the batch to be recorded.
     */
    internal fun addPendingRemoval(removedIds: List<String>): CompletableSource {
        return Completable.fromAction(AddRemovalRunnable(this, removedIds))
    }

    /**
     * The newest batch is read when this method is called, not on subscription, so the throw
     * happens before any Completable is returned.
     */
    internal fun undoLastRemoval(): Completable {
        // Restores the newest pending batch; throws NoSuchElementException if none are pending.
        val toRestore = pendingRemovals.last

        return Completable.fromObservable(
            Observable.fromIterable(toRestore)
                .map(UndoBookmarkForwarder(this))
        )
    }

    /**
     * Persist bookmark state for article
     */
    internal fun persistBookmarks(articleIds: List<String>): Completable {
        return repository.addBookmarks(articleIds)
    }

    internal fun deleteBookmarks(articleIds: List<String>): Completable {
        return repository.removeBookmarks(articleIds)
    }

    /**
     * Acts as the catch-all branch. ActionFilter drops load, remove and undo actions, and
     * UnknownActionMapper turns whatever is left into results.
     */
    internal fun routeActions(action: Observable<BookmarksAction>): Observable<BookmarksResult> {
        return action
            .filter(ActionFilter)
            .flatMap(UnknownActionMapper)
    }

    /**
     * The returned consumer is bound to this action. Its Consumer<Long> type fits the
     * actionAfterDelay parameter of pairWithDelay.
     */
    internal fun removalConsumer(action: BookmarksAction.RemoveBookmarksAction): Consumer<Long> {
        return RemoveBookmarkConsumer(this, action)
    }

    /**
     * Every caller gets the fixed SNACKBAR_DELAY rather than choosing its own delay.
     */
    internal fun <T : Any> pairWithDelay(immediate: T, delayed: T, actionAfterDelay: Consumer<in Long>): Observable<T> {
        return RxUtil.pairWithDelay(SNACKBAR_DELAY, immediate, delayed, actionAfterDelay)
    }

    companion object {

        /**
         * The value is 3000L, and RxUtil.pairWithDelay decides its time unit.
         */
        private const val SNACKBAR_DELAY = 3000L
    }
}
