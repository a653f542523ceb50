package com.jaltevio.mynews.ui.latestnews

import com.arkivanov.mvikotlin.core.store.Reducer
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.extensions.coroutines.CoroutineExecutor
import com.jaltevio.data.news.db.topic.LatestNewsTopicDbo
import com.jaltevio.data.news.remote.request.TopicRequestManageable
import com.jaltevio.domain.model.Topic
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.jaltevio.domain.model.auth.Trigger
import com.jaltevio.domain.util.SubscriptionTrigger
import com.jaltevio.mynews.ui.latestnews.LatestNewsStore.LatestNewsSideEffect
import com.jaltevio.savedarticles.TeaserActions
import com.jaltevio.teaser.model.TeaserClickResult
import com.jaltevio.teaser.model.TeaserListItem
import config.ConfigRepository
import io.realm.kotlin.Realm
import io.realm.kotlin.ext.query
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import login.LoginRepository
import mapper.map
import subscription.SubscriptionRepository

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
 * back from there. None followed: the no-content state; a reader signed in (as a migrated account is) whose address is
 * not verified: the migrated state; where the configuration's paywall is on, a reader without subscription: the
 * default state (the offer). A teaser opens its article (the subscription offer for a subscribers' article, as the data
 * layer marks them where the paywall is on, and a reader without subscription), a swipe opens the list's articles from
 * it, its save button saves or removes it for the signed-in reader (the sign-in sheet first), its share button shares
 * it. While paused, topic changes wait for the resumption, which loads again where they changed or the migrated or
 * default state showed (the reader may have signed in or subscribed meanwhile), and else marks the teasers saved or
 * removed elsewhere meanwhile.
 */
class LatestNewsExecutor(
    private val followedTopics: Flow<List<Topic>>,
    private val topicRequestManager: TopicRequestManageable,
    private val realm: Realm,
    private val ioContext: CoroutineDispatcher,
    private val loginRepository: LoginRepository,
    private val configRepository: ConfigRepository,
    private val subscriptionRepository: SubscriptionRepository,
    private val teaserActions: TeaserActions,
) : CoroutineExecutor<LatestNewsIntent, Nothing, LatestNewsStore.LatestNewsState, LatestNewsStore.LatestNewsState, LatestNewsStore.LatestNewsSideEffect>() {
    private var followed: List<Topic> = emptyList()
    private var collecting: Job? = null
    private var loading: Job? = null
    private var paused = false
    private var changedWhilePaused = false

    override fun executeIntent(intent: LatestNewsIntent) {
        when (intent) {
            LatestNewsIntent.Initial -> if (collecting == null) {
                collecting = scope.launch {
                    followedTopics.collect { followed = it; if (paused) changedWhilePaused = true else load() }
                }
            }
            is LatestNewsIntent.Refresh -> if (intent.source == NO_CONTENT_BUTTON && followed.isEmpty()) publish(LatestNewsSideEffect.Back) else load()
            is LatestNewsIntent.Button -> publish(
                if (intent.button == 1) LatestNewsSideEffect.Subscription(SubscriptionTrigger.PREMIUM)
                else LatestNewsSideEffect.OpenAccountCreation(loginRepository.getEmail())
            )
            LatestNewsIntent.MigratedButtonClick -> publish(LatestNewsSideEffect.SsoLogin(SsoEventOrigin.LatestNews(Trigger.Screen)))
            is LatestNewsIntent.TeaserTapped -> publish(
                if (intent.click.articleUi.subscriptionRequired && !subscriptionRepository.isSubscribed.value) {
                    LatestNewsSideEffect.Subscription(SubscriptionTrigger.UNLIMITED_ARTICLES)
                } else LatestNewsSideEffect.OpenArticle(intent.click)
            )
            is LatestNewsIntent.Swipe -> publish(LatestNewsSideEffect.OpenArticleList(articles().map { it.articleId }, intent.click.originalPosition))
            is LatestNewsIntent.Bookmark -> bookmark(intent.click)
            is LatestNewsIntent.Share -> teaserActions.share(intent.click.articleUi)
            LatestNewsIntent.ReachedEnd -> Logger.d("latest news: the list is whole, nothing further to load")
            LatestNewsIntent.Paused, LatestNewsIntent.ViewDestroyed -> paused = true
            LatestNewsIntent.Resumed -> resume()
        }
    }

    private fun isPaywalled() = configRepository.isPaywallEnabled() && !subscriptionRepository.isSubscribed.value

    private fun articles() = ((state() as? LatestNewsStore.LatestNewsState.Content)?.teasers.orEmpty())
        .filterIsInstance<TeaserListItem.Article>().map { it.articleUi }

    private fun bookmark(click: TeaserClickResult) {
        if (!loginRepository.isLoggedIn()) return publish(LatestNewsSideEffect.SsoLogin(SsoEventOrigin.SavedArticles(Trigger.Teaser)))
        scope.launch {
            val saved = withContext(ioContext) { teaserActions.toggleSaved(click.articleUi.articleId) } ?: return@launch
            click.articleUi.saved = saved
            publish(LatestNewsSideEffect.NotifyTeaserChanged(click.originalPosition))
            publish(LatestNewsSideEffect.SavedMessage(saved))
        }
    }

    private fun resume() {
        paused = false
        val state = state()
        if (changedWhilePaused || state == LatestNewsStore.LatestNewsState.Migrated || state == LatestNewsStore.LatestNewsState.Default) {
            changedWhilePaused = false
            return load()
        }
        val teasers = (state() as? LatestNewsStore.LatestNewsState.Content)?.teasers ?: return
        scope.launch {
            val savedIds = withContext(ioContext) { teaserActions.savedIds() }
            teasers.forEachIndexed { position, item ->
                val article = (item as? TeaserListItem.Article)?.articleUi ?: return@forEachIndexed
                if (article.saved != article.articleId in savedIds) {
                    article.saved = !article.saved
                    publish(LatestNewsSideEffect.NotifyTeaserChanged(position))
                }
            }
        }
    }

    private fun load() {
        val topics = followed
        loading?.cancel()
        if (topics.isEmpty()) return dispatch(LatestNewsStore.LatestNewsState.NoContent)
        if (loginRepository.isLoggedIn() && !loginRepository.isEmailVerified()) return dispatch(LatestNewsStore.LatestNewsState.Migrated)
        if (isPaywalled()) return dispatch(LatestNewsStore.LatestNewsState.Default)
        loading = scope.launch {
            runCatching { fetch(topics) }
                .onSuccess { dispatch(if (it.isEmpty()) LatestNewsStore.LatestNewsState.Empty else LatestNewsStore.LatestNewsState.Content(it)) }
                .onFailure { if (it !is CancellationException) dispatch(LatestNewsStore.LatestNewsState.Error(it)) }
        }
    }

    private suspend fun fetch(topics: List<Topic>): List<TeaserListItem> = withContext(ioContext) {
        topicRequestManager.requestDataForLatestNews(topics)
        val savedIds = teaserActions.savedIds()
        realm.query<LatestNewsTopicDbo>("key == $0", KEY).first().find()?.articles
            ?.map { TeaserListItem.Article(it.map(SCREEN, it.id in savedIds)) }.orEmpty()
    }

    private companion object {
        const val KEY = "latestNewsTopic"
        const val SCREEN = "latest news"

        /** The no-content state's button (the pull is 3, the error view's retry 4). */
        const val NO_CONTENT_BUTTON = 5
    }
}
