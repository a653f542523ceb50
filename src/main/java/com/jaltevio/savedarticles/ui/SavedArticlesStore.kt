/*
 * Runs the saved articles screen as an MVIKotlin store. Intents go to SavedArticlesExecutor, which
 * reads and edits the reader's bookmarks on the IO dispatcher, resolves each bookmark to an
 * article, and dispatches the resulting state; the reducer stores that state unchanged. A load
 * runs once when the bootstrapper's single action fires, and again after every Refresh, Delete and
 * Undo. A swipe only announces the removal, and the last deleted id is kept so that Undo can
 * restore it.
 */
package com.jaltevio.savedarticles.ui

import com.arkivanov.mvikotlin.core.store.SimpleBootstrapper
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.extensions.coroutines.CoroutineExecutor
import com.github.michaelbull.result.get
import com.jaltevio.data.news.remote.request.ArticleRequestManager
import com.jaltevio.domain.util.SubscriptionTrigger
import com.jaltevio.savedarticles.ui.SavedArticlesContract.SavedArticlesSideEffect
import com.jaltevio.savedarticles.ui.SavedArticlesContract.SavedArticlesState
import com.solrodor.news.bookmarks.data.db.dao.BookmarkDao
import com.solrodor.news.bookmarks.data.db.entity.BookmarkEntity
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listitems.SavedListItem
import login.LoginRepository
import subscription.SubscriptionRepository
import com.arkivanov.mvikotlin.core.store.StoreFactory as MviStoreFactory

/** The saved articles' store: the signed-in reader's bookmarks (Room) as articles; it removes one and undoes that. */
interface SavedArticlesStore : Store<SavedArticlesStore.Intent, SavedArticlesState, SavedArticlesSideEffect> {
    /**
     * Refresh reloads the list. OpenArticle, LongClick and Swipe act on a list position, while
     * Delete and Undo change the stored bookmarks.
     */
    sealed class Intent {
        object Refresh : Intent()
        data class OpenArticle(val position: Int) : Intent()
        data class LongClick(val position: Int) : Intent()
        data class Swipe(val position: Int) : Intent()
        data class Delete(val articleId: String) : Intent()
        object Undo : Intent()
    }
}

class SavedArticlesStoreFactory(private val storeFactory: MviStoreFactory, private val executor: SavedArticlesExecutor) {
    /**
     * The state is always whatever the executor last dispatched, because the reducer returns each
     * message as is. The cast widens Loading so the state type is inferred as SavedArticlesState.
     */
    fun create(): SavedArticlesStore =
        object : SavedArticlesStore, Store<SavedArticlesStore.Intent, SavedArticlesState, SavedArticlesSideEffect> by storeFactory.create(
            name = "SavedArticlesStore",
            initialState = SavedArticlesState.Loading as SavedArticlesState,
            bootstrapper = SimpleBootstrapper(Unit),
            executorFactory = { executor },
            reducer = { it },
        ) {}
}

/**
 * A tap opens the article (the subscription offer for a subscribers' article, as the data layer marks them where the
 * configuration's paywall is on, and a reader without subscription); a long press opens its comments where it takes them, else its web page. A
 * reader signed in whose address is not verified is shown the account created (its address to verify) once, when the
 * saved articles start.
 */
class SavedArticlesExecutor(
    private val bookmarkDao: BookmarkDao,
    private val articleRequestManager: ArticleRequestManager,
    private val loginRepository: LoginRepository,
    private val ioContext: CoroutineDispatcher,
    private val subscriptionRepository: SubscriptionRepository,
) : CoroutineExecutor<SavedArticlesStore.Intent, Unit, SavedArticlesState, SavedArticlesState, SavedArticlesSideEffect>() {
    /**
     * Id of the most recently deleted bookmark, kept for Undo. A second Delete overwrites it, so
     * only the latest removal can be restored, and Undo clears it.
     */
    private var removedArticleId: String? = null
    /**
     * Lives as long as this executor, so the prompt appears at most once per executor instance.
     */
    private var verificationShown = false

    /**
     * Runs for the bootstrapper's single Unit action, so the list starts loading as soon as the
     * store starts.
     */
    override fun executeAction(action: Unit) = load()

    override fun executeIntent(intent: SavedArticlesStore.Intent) {
        when (intent) {
            SavedArticlesStore.Intent.Refresh -> {
                // Once, on the screen's start (the store's own start comes before the screen listens).
                if (!verificationShown && loginRepository.isLoggedIn() && !loginRepository.isEmailVerified()) {
                    verificationShown = true
                    publish(SavedArticlesSideEffect.OpenAccountCreation(loginRepository.getEmail()))
                }
                load()
            }
            is SavedArticlesStore.Intent.OpenArticle -> publish(
                if (articleAt(intent.position)?.subscriptionRequired == true && !subscriptionRepository.isSubscribed.value) {
                    SavedArticlesSideEffect.ShowSubscription(SubscriptionTrigger.UNLIMITED_ARTICLES)
                } else SavedArticlesSideEffect.OpenArticle(intent.position)
            )
            is SavedArticlesStore.Intent.LongClick -> articleAt(intent.position)?.let { article ->
                val url = article.onlineContentUrl ?: return@let
                publish(
                    if (article.commentsEnabled) SavedArticlesSideEffect.OpenComments(article.articleId, url)
                    else SavedArticlesSideEffect.OpenLink(url, article.title.orEmpty())
                )
            }
            is SavedArticlesStore.Intent.Swipe -> articleAt(intent.position)?.let {
                // Only announces the removal; the bookmark stays stored until a Delete intent
                // arrives.
                publish(SavedArticlesSideEffect.RemoveArticle(it.articleId))
            }
            is SavedArticlesStore.Intent.Delete -> change {
                bookmarkDao.deleteBookmarksForUser(listOf(intent.articleId), it)
                removedArticleId = intent.articleId
            }
            // Re-inserts the last deleted id for the current user and clears it; with nothing
            // held, it just reloads. For example, Delete("a1") stores "a1" and triggers ShowUndo;
            // a following Undo inserts "a1" again, and because the field is now null no ShowUndo
            // follows before the reload.
            SavedArticlesStore.Intent.Undo -> change { userId ->
                removedArticleId?.let { bookmarkDao.insert(listOf(BookmarkEntity(it, userId))) }
                removedArticleId = null
            }
        }
    }

    /**
     * Reads the current state and returns null unless it is Content and the row at position is an
     * article.
     */
    private fun articleAt(position: Int) =
        ((state() as? SavedArticlesState.Content)?.articles?.getOrNull(position) as? SavedListItem.Article)?.article

    /**
     * Returns without launching anything when nobody is signed in. Otherwise it runs block on the
     * IO dispatcher, publishes ShowUndo if a removed id is still held, and then reloads.
     */
    private fun change(block: (userId: String) -> Unit) {
        val userId = loginRepository.getUserId() ?: return
        scope.launch {
            withContext(ioContext) { block(userId) }
            if (removedArticleId != null) publish(SavedArticlesSideEffect.ShowUndo)
            load()
        }
    }

    private fun load() {
        // With nobody signed in, the state becomes EmptyNotLogged at once and no query runs.
        val userId = loginRepository.getUserId() ?: return dispatch(SavedArticlesState.EmptyNotLogged)
        scope.launch {
            try {
                val articles = withContext(ioContext) {
                    // blockingGet(emptyList()) yields an empty list when the query emits nothing.
                    // mapNotNull drops bookmarks whose article fetch fails or has no articleUi, so
                    // the list can be shorter than the bookmarks. Each kept article is marked
                    // saved.
                    bookmarkDao.getByUserId(userId).blockingGet(emptyList())
                        .mapNotNull { articleRequestManager.getArticle(it.articleId).get()?.articleUi?.apply { saved = true } }
                }
                // Two bookmarks whose fetches both fail give an empty list, and so EmptyLogged
                // rather than Content.
                dispatch(if (articles.isEmpty()) SavedArticlesState.EmptyLogged else SavedArticlesState.Content(articles.map(SavedListItem::Article)))
            } catch (e: Exception) {
                // Any exception from the query or a fetch ends in Error instead of leaving the
                // screen in Loading.
                dispatch(SavedArticlesState.Error(e))
            }
        }
    }
}
