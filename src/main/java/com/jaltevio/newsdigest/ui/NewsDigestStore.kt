package com.jaltevio.newsdigest.ui

import com.arkivanov.mvikotlin.core.store.Reducer
import com.arkivanov.mvikotlin.core.store.SimpleBootstrapper
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.extensions.coroutines.CoroutineExecutor
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.newsdigest.data.NewsDigestRepository
import kotlinx.coroutines.launch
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
internal class StoreFactory(private val storeFactory: MviStoreFactory, private val repository: NewsDigestRepository) {
    fun create(): NewsDigestStore =
        object : NewsDigestStore, Store<NewsDigestAction, NewsDigestStore.NewsDigestState, NewsDigestStore.NewsDigestSideEffect>
        by storeFactory.create(
            name = "NewsDigestStore",
            initialState = NewsDigestStore.NewsDigestState.Loading,
            bootstrapper = SimpleBootstrapper(Unit),
            executorFactory = { NewsDigestExecutor(repository) },
            reducer = NewsDigestReducer,
        ) {}
}

/** Each message is the new state. */
internal object NewsDigestReducer : Reducer<NewsDigestStore.NewsDigestState, NewsDigestStore.NewsDigestState> {
    override fun NewsDigestStore.NewsDigestState.reduce(msg: NewsDigestStore.NewsDigestState) = msg
}

/** Loads the digest (Loading, then Content or Error); taps and saves become side effects with their position. */
internal class NewsDigestExecutor(private val repository: NewsDigestRepository) :
    CoroutineExecutor<NewsDigestAction, Unit, NewsDigestStore.NewsDigestState, NewsDigestStore.NewsDigestState, NewsDigestStore.NewsDigestSideEffect>() {

    override fun executeAction(action: Unit) = load()

    override fun executeIntent(intent: NewsDigestAction) {
        val event = (intent as? NewsDigestAction.View)?.event ?: return
        when (event) {
            NewsDigestEvent.Retry -> load()
            is NewsDigestEvent.ArticleTap -> publish(NewsDigestStore.NewsDigestSideEffect.OpenArticle(event.position))
            is NewsDigestEvent.ArticleSave -> publish(NewsDigestStore.NewsDigestSideEffect.SaveArticle(event.position))
            is NewsDigestEvent.ArticleOpen, is NewsDigestEvent.ArticleShare -> Unit
        }
    }

    private fun load() {
        dispatch(NewsDigestStore.NewsDigestState.Loading)
        scope.launch {
            dispatch(
                runCatching { repository.articles() }.fold(
                    onSuccess = { articles -> NewsDigestStore.NewsDigestState.Content(articles.mapIndexed { i, it -> ArticleItem.Article(it, i + 1) }) },
                    onFailure = { NewsDigestStore.NewsDigestState.Error(it) },
                )
            )
        }
    }
}
