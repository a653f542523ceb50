package com.jaltevio.mynews.ui.latestnews

import com.arkivanov.mvikotlin.core.store.Reducer
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.extensions.coroutines.CoroutineExecutor
import com.jaltevio.data.news.db.topic.LatestNewsTopicDbo
import com.jaltevio.data.news.remote.request.TopicRequestManageable
import com.jaltevio.domain.model.Topic
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.jaltevio.domain.util.SubscriptionTrigger
import com.jaltevio.teaser.model.TeaserClickResult
import com.jaltevio.teaser.model.TeaserListItem
import io.realm.kotlin.Realm
import io.realm.kotlin.ext.query
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import mapper.map

/** What the latest news screen sends its store. */
sealed class LatestNewsIntent {
    object Initial : LatestNewsIntent()
    data class Refresh(val source: Int) : LatestNewsIntent()
    data class Button(val button: Int) : LatestNewsIntent()
    object MigratedButtonClick : LatestNewsIntent()
    data class TeaserTapped(val click: TeaserClickResult) : LatestNewsIntent()
    data class Swipe(val click: TeaserClickResult) : LatestNewsIntent()
    data class Bookmark(val click: TeaserClickResult) : LatestNewsIntent()
    data class Share(val click: TeaserClickResult) : LatestNewsIntent()
    object ReachedEnd : LatestNewsIntent()
    object Paused : LatestNewsIntent()
    object Resumed : LatestNewsIntent()
    object ViewDestroyed : LatestNewsIntent()
}

/** The latest news of the followed topics: its state and side effects. */
interface LatestNewsStore : Store<LatestNewsIntent, LatestNewsStore.LatestNewsState, LatestNewsStore.LatestNewsSideEffect> {
    sealed class LatestNewsState {
        object Loading : LatestNewsState()
        data class Content(val teasers: List<TeaserListItem>) : LatestNewsState()
        object Default : LatestNewsState()
        object Migrated : LatestNewsState()
        object NoContent : LatestNewsState()
        object Empty : LatestNewsState()
        data class Error(val error: Throwable) : LatestNewsState()
    }

    sealed class LatestNewsSideEffect {
        object Back : LatestNewsSideEffect()
        data class Subscription(val trigger: SubscriptionTrigger) : LatestNewsSideEffect()
        data class SsoLogin(val eventOrigin: SsoEventOrigin) : LatestNewsSideEffect()
        data class OpenAccountCreation(val email: String) : LatestNewsSideEffect()
        data class OpenArticle(val click: TeaserClickResult) : LatestNewsSideEffect()
        data class OpenTopic(val topicTag: String, val title: String, val position: Int) : LatestNewsSideEffect()
        data class UpdateCommentCount(val position: Int, val commentCount: Int) : LatestNewsSideEffect()
        data class OpenArticleList(val articleIds: List<String>, val position: Int) : LatestNewsSideEffect()
        data class NotifyTeaserChanged(val position: Int) : LatestNewsSideEffect()
        data class SavedMessage(val bookmarked: Boolean) : LatestNewsSideEffect()
    }
}

/** Makes the latest news' store; it loads when the screen asks (its first state, Loading, sends Initial). */
class LatestNewsStoreFactory(private val storeFactory: StoreFactory, private val latestNewsExecutor: () -> LatestNewsExecutor) {
    fun create(): LatestNewsStore =
        object : LatestNewsStore, Store<LatestNewsIntent, LatestNewsStore.LatestNewsState, LatestNewsStore.LatestNewsSideEffect> by storeFactory.create(
            name = "LatestNewsStore",
            initialState = LatestNewsStore.LatestNewsState.Loading,
            executorFactory = latestNewsExecutor,
            reducer = Reducer<LatestNewsStore.LatestNewsState, LatestNewsStore.LatestNewsState> { it },
        ) {}
}

/**
 * Loads the latest news of the followed topics ([followedTopics]; again each time they change, and on refresh):
 * the content API's latest-news list is requested into the database (the data layer's latest-news request) and read
 * back from there. None followed: the no-content state.
 */
class LatestNewsExecutor(
    private val followedTopics: Flow<List<Topic>>,
    private val topicRequestManager: TopicRequestManageable,
    private val realm: Realm,
    private val ioContext: CoroutineDispatcher,
) : CoroutineExecutor<LatestNewsIntent, Nothing, LatestNewsStore.LatestNewsState, LatestNewsStore.LatestNewsState, LatestNewsStore.LatestNewsSideEffect>() {
    private var followed: List<Topic> = emptyList()
    private var collecting: Job? = null

    override fun executeIntent(intent: LatestNewsIntent) {
        when (intent) {
            LatestNewsIntent.Initial -> if (collecting == null) {
                collecting = scope.launch { followedTopics.collect { followed = it; load() } }
            }
            is LatestNewsIntent.Refresh -> load()
            is LatestNewsIntent.TeaserTapped -> publish(LatestNewsStore.LatestNewsSideEffect.OpenArticle(intent.click))
            else -> Logger.d("latest news: %s", intent)
        }
    }

    private fun load() {
        val topics = followed
        if (topics.isEmpty()) return dispatch(LatestNewsStore.LatestNewsState.NoContent)
        scope.launch {
            runCatching { fetch(topics) }
                .onSuccess { dispatch(if (it.isEmpty()) LatestNewsStore.LatestNewsState.Empty else LatestNewsStore.LatestNewsState.Content(it)) }
                .onFailure { dispatch(LatestNewsStore.LatestNewsState.Error(it)) }
        }
    }

    private suspend fun fetch(topics: List<Topic>): List<TeaserListItem> = withContext(ioContext) {
        topicRequestManager.requestDataForLatestNews(topics)
        realm.query<LatestNewsTopicDbo>("key == $0", KEY).first().find()?.articles
            ?.map { TeaserListItem.Article(it.map(SCREEN, false)) }.orEmpty()
    }

    private companion object {
        const val KEY = "latestNewsTopic"
        const val SCREEN = "latest news"
    }
}
