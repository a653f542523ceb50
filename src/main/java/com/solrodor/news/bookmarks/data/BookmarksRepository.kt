/*
 * Keeps bookmarks in step across three stores: the Room DAO of per-user bookmark rows, the article
 * helper's cache, and the in-memory article lists of the object graph's data store, with network
 * fetches for articles not yet cached. Add and remove run their three store updates in parallel,
 * and reads find the current user from the first login result before loading ids. Most steps are
 * small Rx function classes that call back into this repository's internal members.
 */
package com.solrodor.news.bookmarks.data

import app.util.CollectionUtils
import com.solrodor.library.ObjectGraph
import com.solrodor.library.data.cache.dbcache.TacoArticlesDataStore
import com.solrodor.library.data.cache.dbcache.dbhelper.articles.ArticleHelper
import com.solrodor.library.data.data.ArticleUi
import com.solrodor.library.data.network.article.ArticleRequest
import com.solrodor.library.data.network.article.ArticleRequestManager
import com.solrodor.library.data.network.article.ArticleRequestResult
import com.solrodor.library.utils.ArticleIdOrderComparator
import com.solrodor.news.bookmarks.data.db.dao.BookmarkDao
import com.solrodor.news.bookmarks.data.db.entity.BookmarkEntity
import com.alsazo.account.SocialAuthService
import com.alsazo.account.AccountResult
import com.alsazo.account.UserInfo
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.HttpException
import java.util.Collections

class BookmarksRepository(
    internal val bookmarksDao: BookmarkDao,
    internal val articleHelper: ArticleHelper,
    private val articleRequest: ArticleRequest,
    private val objectGraph: ObjectGraph,
    internal val account: SocialAuthService
) {

    /**
     * The three updates are subscribed together with no order between them; the result completes
     * once all have completed and fails on the first error.
     */
    fun addBookmarks(articleIds: List<String>): Completable {
        return Completable.mergeArray(
            deleteArticlesByIds(articleIds),
            addBookmarksForUser(articleIds),
            updateBookmarkedFlag(articleIds, true)
        )
    }

    fun removeBookmarks(articleIds: List<String>): Completable {
        return Completable.mergeArray(
            deleteBookmarksForUser(articleIds),
            removeNonBookmarkedArticles(articleIds),
            updateBookmarkedFlag(articleIds, false)
        )
    }

    fun syncUserBookmarks(userId: String): Completable {
        return fetchUserBookmarks(userId)
            .flatMapCompletable(FetchUserBookmarksHandler(this))
    }

    fun refreshUserBookmarks(userId: String): Completable {
        return fetchUserBookmarks(userId)
            .flatMapCompletable(
                RefreshUserBookmarksHandler(this)
            )
    }

    /**
     * Flow: first login result, that user's bookmark rows, their ids, then the cached-then-fetched
     * article lists; if no login result arrives, flatMapSingle signals NoSuchElementException.
     */
    fun getBookmarkedArticles(): Observable<List<ArticleUi>> =
        getBookmarksByUserId()
            .flatMapSingle(AllBookmarkIdsMapper(this))
            .flatMapObservable(LoadBookmarkedArticlesFunction(this))

    fun getBookmarksByUserId(): Maybe<List<BookmarkEntity>> =
        account.loginResults()
            .map(UserInfoIdsMapper(this))
            .firstElement()
            .flatMap(BookmarksByUserIdFunction(this))

    /**
     * Keeps only ids whose articles are in the first list of the cache lookup, in the order the
     * lookup returns them; for example, bookmarks a, b and c with only b cached give [b].
     */
    private fun fetchUserBookmarks(userId: String): Single<List<String>> =
        bookmarksDao.getByUserId(userId)
            .flatMapSingle(UserBookmarkIdsMapper(this))
            .map(CachedArticlesLookup(this))
            .flatMap(ArticleListIdsMapper)

    /**
     * Each distinct id from articleIds that is found in any cached list goes through both removal
     * steps; fromObservable discards the ids and only signals completion.
     */
    internal fun dropCachedArticles(articleIds: List<String>): Completable {
        val tacoStore = objectGraph.get(TacoArticlesDataStore::class.java)
        return Completable.fromObservable(
            distinctArticleIds(articleIds, tacoStore.asMap().values)
                .doOnNext(RemoveFromCacheFunction(tacoStore))
                .doOnNext(CacheRemovalCompleter)
        )
    }

    internal fun deleteArticlesByIds(articleIds: List<String>): Completable =
        Completable.fromAction(DeleteArticlesAction(this, articleIds))

    internal fun deleteBookmarksByIds(articleIds: List<String>): Completable =
        Completable.fromAction(DeleteBookmarksByIdsAction(this, articleIds))

    /**
     * Deletes every id in articleIds that no stored bookmark still holds. An empty articleIds
     * deletes nothing.
     */
    private fun removeNonBookmarkedArticles(articleIds: List<String>): Completable =
        bookmarksDao.getAll()
            .flatMapSingle(AllBookmarkIdsMapper(this))
            .map(ExcludeIdsMapper(articleIds))
            .flatMapCompletable(DeleteBookmarksMapper(this))

    private fun deleteBookmarksForUser(articleIds: List<String>): Completable =
        Completable.fromAction(DeleteUserBookmarksAction(this, articleIds))

    /**
     * Adds rows for each user id that loginResults emits; the Completable ends only when
     * loginResults itself completes and every add has finished.
     */
    private fun addBookmarksForUser(articleIds: List<String>): Completable =
        account.loginResults()
            .map(UserInfoIdsMapper(this))
            .flatMapCompletable(AddBookmarksForUserFunction(this,articleIds))

    /**
     * Each successful response first hands its requested id to the article helper, before
     * downstream steps see the article.
     */
    internal fun requestArticle(articleId: String): Single<ArticleRequestResult> {
        val url = ArticleRequestManager.buildUrl(articleId, objectGraph)
        return articleRequest.execute(url, articleId)
                .doOnSuccess(RequestedArticleBookmarkConsumer(this))
    }

    /**
     * Emits the cached articles first and, when some ids were not cached, a second list once those
     * are fetched; each list passes through SortArticlesMapper.
     */
    internal fun loadBookmarkedArticles(articleIds: List<String>): Observable<List<ArticleUi>> =
        Observable.fromCallable(CachedArticlesLoader(this, articleIds))
            .flatMap(CachedAndFetchedMerger(this, articleIds))
            .map(SortArticlesMapper(this, articleIds))

    internal fun fetchMissingArticles(
        articleIds: List<String>,
        bookmarkedIds: List<String>
    ): Observable<List<ArticleUi>> {

        // With no missing ids there is nothing to fetch, so the merge in CachedAndFetchedMerger
        // emits only the cached list.
        return if (bookmarkedIds.isEmpty()) {
            Observable.empty()
        } else {
            // toList waits for every per-id fetch, so one failure after its retries fails the
            // whole list; the emitted list is a new cache read of all articleIds.
            Observable.fromIterable<String>(bookmarkedIds)
                .flatMapSingle(FetchArticleFunction(this))
                .toList()
                .map(CachedArticlesMapper(this, articleIds))
                .toObservable()
        }
    }

    /**
     * Only an HTTP 404 removes the user's bookmark for that id; the delete is subscribed here and
     * not awaited, and its errors are only logged.
     */
    internal fun removeIfNotFound(e: Throwable, articleId: String) {
        if (e is HttpException && e.code() == 404) {
            deleteBookmarksForUser(listOf(articleId))
                .doOnError(FunctionConsumerAdapter(ErrorLoggingFunction))
                .subscribe()
        }
    }

    internal fun removeEntitiesFromDao(entities: List<BookmarkEntity>): Completable {
        return Completable.fromAction(RemoveEntitiesAction(this, entities))
    }

    private fun updateBookmarkedFlag(
        articleIds: List<String>,
        bookmarked: Boolean
    ): Completable {

        // Sets the flag directly on the article objects held in every cached list, so an article
        // present in several lists is updated in each.
        return Completable.fromObservable(
            Observable.fromIterable(
                objectGraph.get(TacoArticlesDataStore::class.java).asMap().values
            )
                .flatMap(ArticleListToObservable)
                .filter(BookmarkedArticlePredicate(articleIds))
                .doOnNext(SetBookmarkedConsumer(bookmarked))
        )
    }

    internal fun extractUserId(userInfoResult: AccountResult<UserInfo>): String {
        // Falls back to an empty string when the login result carries no value.
        return userInfoResult.value?.uid ?: ""
    }

    // Returns the articles ordered by the position of their ids in articleIds.
    internal fun sortArticlesByIds(articleIds: List<String>, articles: List<ArticleUi>) =
        Collections.unmodifiableList(articles.toMutableList().also {
            // Sorting a copy leaves the caller's list untouched; the copy is then wrapped so that
            // callers cannot change it.
            CollectionUtils.sort(ArticleIdOrderComparator(articleIds), it)
        })

    /**
     * An id found in several cached lists is emitted once; for example, id a in two lists gives a
     * single a.
     */
    private fun distinctArticleIds(
        articleIds: List<String>,
        collection: Collection<List<ArticleUi>>
    ): Observable<String> = Observable.fromIterable(collection)
        .flatMap(
            ArticleListToObservable
        )
        .filter(
            BookmarkedArticlePredicate(
                articleIds
            )
        )
        .map(ArticleIdMapper)
        .distinct()

    internal fun entitiesToIds(entities: List<BookmarkEntity>): Single<List<String>> =
        Observable.fromIterable(entities).map(BookmarkEntityToIdMapper).toList()
}
