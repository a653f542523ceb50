package com.jaltevio.newsdigest.ui

import com.arkivanov.mvikotlin.core.store.Reducer
import com.arkivanov.mvikotlin.core.store.SimpleBootstrapper
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.extensions.coroutines.CoroutineExecutor
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.newsdigest.data.NewsDigestRepository
import com.jaltevio.newsdigest.ui.NewsDigestStore.NewsDigestSideEffect
import com.jaltevio.savedarticles.TeaserActions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import teaseritems.ArticleItem
import com.arkivanov.mvikotlin.core.store.StoreFactory as MviStoreFactory

/** What the digest's view sends: retry, and taps on its teasers. */
sealed class NewsDigestEvent {
    object Retry : NewsDigestEvent()
    data class ArticleTap(val position: Int) : NewsDigestEvent()
    data class ArticleSave(val position: Int) : NewsDigestEvent()
    data class ArticleOpen(val article: ArticleUi) : NewsDigestEvent()
    data class ArticleShare(val article: ArticleUi, val position: Int) : NewsDigestEvent()
}

/** The store's intents: the view's events, and the close that the event bus sends. */
sealed class NewsDigestAction {
    data class View(val event: NewsDigestEvent) : NewsDigestAction()
    object Dismiss : NewsDigestAction()
}

/** The news digest's store: loads the digest's articles when it starts and again on retry. */
interface NewsDigestStore : Store<NewsDigestAction, NewsDigestStore.NewsDigestState, NewsDigestStore.NewsDigestSideEffect> {
    sealed class NewsDigestState {
        object Loading : NewsDigestState()
        data class Content(val articles: List<ArticleItem>) : NewsDigestState()
        object Retry : NewsDigestState()
        data class Error(val error: Throwable) : NewsDigestState()
    }

    sealed class NewsDigestSideEffect {
        data class OpenArticle(val position: Int) : NewsDigestSideEffect()
        data class SaveArticle(val position: Int) : NewsDigestSideEffect()
        data class OpenTopic(val topicKey: String, val tagName: String) : NewsDigestSideEffect()
        data class OpenTopicWithTag(val topicKey: String, val tagName: String) : NewsDigestSideEffect()
        data class ShowSaved(val isSaved: Boolean) : NewsDigestSideEffect()
        data class NotifyChanged(val position: Int) : NewsDigestSideEffect()
        object OpenSavedArticles : NewsDigestSideEffect()
    }
}

/** Makes the digest's store over [repository]. */
internal class StoreFactory(private val storeFactory: MviStoreFactory, private val repository: NewsDigestRepository, private val teaserActions: TeaserActions) {
    fun create(): NewsDigestStore =
        object : NewsDigestStore, Store<NewsDigestAction, NewsDigestStore.NewsDigestState, NewsDigestStore.NewsDigestSideEffect>
        by storeFactory.create(
            name = "NewsDigestStore",
            initialState = NewsDigestStore.NewsDigestState.Loading,
            bootstrapper = SimpleBootstrapper(Unit),
            executorFactory = { NewsDigestExecutor(repository, teaserActions) },
            reducer = NewsDigestReducer,
        ) {}
}

/** Each message is the new state. */
internal object NewsDigestReducer : Reducer<NewsDigestStore.NewsDigestState, NewsDigestStore.NewsDigestState> {
    override fun NewsDigestStore.NewsDigestState.reduce(msg: NewsDigestStore.NewsDigestState) = msg
}

/**
 * Loads the digest (Loading, then Content or Error), its teasers marked as the signed-in reader saved them. A tap opens
 * the article; a save opens it to be saved, the sign-in sheet first where nobody is signed in; a long press opens
 * the article's tag or topic; a share shares it. When a screen over the digest closes (the event bus's Close), the
 * teasers saved or removed meanwhile are marked anew.
 */
internal class NewsDigestExecutor(private val repository: NewsDigestRepository, private val teaserActions: TeaserActions) :
    CoroutineExecutor<NewsDigestAction, Unit, NewsDigestStore.NewsDigestState, NewsDigestStore.NewsDigestState, NewsDigestStore.NewsDigestSideEffect>() {

    override fun executeAction(action: Unit) = load()

    override fun executeIntent(intent: NewsDigestAction) {
        val event = (intent as? NewsDigestAction.View)?.event ?: return markSaved()
        when (event) {
            NewsDigestEvent.Retry -> load()
            is NewsDigestEvent.ArticleTap -> publish(NewsDigestSideEffect.OpenArticle(event.position))
            is NewsDigestEvent.ArticleSave ->
                publish(if (teaserActions.isSignedIn) NewsDigestSideEffect.SaveArticle(event.position) else NewsDigestSideEffect.OpenSavedArticles)
            is NewsDigestEvent.ArticleOpen -> publish(
                event.article.primaryTag?.let { NewsDigestSideEffect.OpenTopicWithTag(event.article.topicKey, it.name) }
                    ?: NewsDigestSideEffect.OpenTopic(event.article.topicKey, event.article.topicKey)
            )
            is NewsDigestEvent.ArticleShare -> teaserActions.share(event.article)
        }
    }

    private fun markSaved() {
        val articles = (state() as? NewsDigestStore.NewsDigestState.Content)?.articles ?: return
        scope.launch {
            val savedIds = withContext(Dispatchers.IO) { teaserActions.savedIds() }
            articles.forEachIndexed { position, item ->
                val article = (item as? ArticleItem.Article)?.article ?: return@forEachIndexed
                if (article.saved != article.articleId in savedIds) {
                    article.saved = !article.saved
                    publish(NewsDigestSideEffect.NotifyChanged(position))
                    publish(NewsDigestSideEffect.ShowSaved(article.saved))
                }
            }
        }
    }

    private fun load() {
        dispatch(NewsDigestStore.NewsDigestState.Loading)
        scope.launch {
            dispatch(
                runCatching { repository.articles() to withContext(Dispatchers.IO) { teaserActions.savedIds() } }.fold(
                    onSuccess = { (articles, savedIds) ->
                        NewsDigestStore.NewsDigestState.Content(articles.mapIndexed { i, it -> ArticleItem.Article(it.apply { saved = articleId in savedIds }, i + 1) })
                    },
                    onFailure = { NewsDigestStore.NewsDigestState.Error(it) },
                )
            )
        }
    }
}
