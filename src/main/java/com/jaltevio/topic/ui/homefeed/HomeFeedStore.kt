package com.jaltevio.topic.ui.homefeed

import com.arkivanov.mvikotlin.core.store.Reducer
import com.arkivanov.mvikotlin.core.store.SimpleBootstrapper
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.extensions.coroutines.CoroutineExecutor
import com.jaltevio.domain.model.Topic
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.jaltevio.domain.util.SubscriptionTrigger
import com.jaltevio.teaser.model.TeaserArticleClick
import com.jaltevio.teaser.model.TeaserItem
import com.jaltevio.topic.data.TopicFeed
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import logging.Logger

/** The home feed's store: its intents are the view's [LoginEvent]s. */
interface HomeFeedStore : Store<LoginEvent, HomeFeedStore.State, HomeFeedStore.SideEffect> {
    /** The feed: its topics and their rows (each topic's label, then its articles), or what keeps it from showing. */
    data class State(
        val isLoading: Boolean = false,
        val items: List<TeaserItem>? = null,
        val topics: List<Topic>? = null,
        val error: Throwable? = null,
    )

    sealed class SideEffect {
        data class Navigate(val event: String) : SideEffect()
        data class OpenTopic(val topicKey: String, val topicName: String, val position: Int) : SideEffect()
        data class OpenArticleList(val position: Int, val articleIds: List<String>) : SideEffect()
        data class OpenArticle(val teaserArticleClick: TeaserArticleClick) : SideEffect()
        data class OpenTagTopic(val topicKey: String, val tagName: String, val position: Int) : SideEffect()
        data class RefreshTeaserItem(val position: Int) : SideEffect()
        data class ShowSavedArticle(val isSaved: Boolean) : SideEffect()
        data class OpenSso(val eventOrigin: SsoEventOrigin) : SideEffect()
        data class OpenAccountCreated(val email: String) : SideEffect()
        data class OpenSubscription(val trigger: SubscriptionTrigger) : SideEffect()
    }
}

/** Makes the home feed's store, which loads the feed when it starts. */
class HomeFeedViewModelFactory(private val storeFactory: StoreFactory, private val executorFactory: () -> HomeFeedExecutor) {
    fun create(): HomeFeedStore =
        object : HomeFeedStore, Store<LoginEvent, HomeFeedStore.State, HomeFeedStore.SideEffect> by storeFactory.create(
            name = "HomeFeedStore",
            initialState = HomeFeedStore.State(),
            bootstrapper = SimpleBootstrapper(Unit),
            executorFactory = executorFactory,
            reducer = HomeFeedReducer,
        ) {}
}

sealed class HomeFeedMessage {
    object Loading : HomeFeedMessage()
    data class Loaded(val topics: List<Topic>, val items: List<TeaserItem>) : HomeFeedMessage()
    data class Failed(val error: Throwable) : HomeFeedMessage()
}

internal object HomeFeedReducer : Reducer<HomeFeedStore.State, HomeFeedMessage> {
    override fun HomeFeedStore.State.reduce(msg: HomeFeedMessage) = when (msg) {
        HomeFeedMessage.Loading -> copy(isLoading = true, error = null)
        is HomeFeedMessage.Loaded -> HomeFeedStore.State(items = msg.items, topics = msg.topics)
        is HomeFeedMessage.Failed -> copy(isLoading = false, error = msg.error)
    }
}

/**
 * Loads the home feed: the configuration's home topic, then the followed topics ([followedTopics]; again each time
 * they change), each topic's label and its articles; again on refresh and retry. Taps become side effects.
 */
class HomeFeedExecutor(
    private val topicFeed: TopicFeed,
    private val followedTopics: Flow<List<Topic>>,
) : CoroutineExecutor<LoginEvent, Unit, HomeFeedStore.State, HomeFeedMessage, HomeFeedStore.SideEffect>() {
    private var followed: List<Topic> = emptyList()

    override fun executeAction(action: Unit) {
        scope.launch {
            followedTopics.collect {
                followed = it
                load()
            }
        }
    }

    override fun executeIntent(intent: LoginEvent) = when (intent) {
        LoginEvent.RefreshRequested, LoginEvent.RetryRequested -> load()
        is LoginEvent.OpenTopic -> publish(HomeFeedStore.SideEffect.OpenTopic(intent.topicKey, intent.topicName, intent.position))
        is LoginEvent.TeaserOpened -> publish(HomeFeedStore.SideEffect.OpenArticle(intent.click))
        else -> Logger.d("home feed: %s", intent)
    }

    private fun load() {
        if (state().items == null) dispatch(HomeFeedMessage.Loading)
        scope.launch {
            runCatching { fetch() }
                .onSuccess { (topics, items) -> dispatch(HomeFeedMessage.Loaded(topics, items)) }
                .onFailure { dispatch(HomeFeedMessage.Failed(it)) }
        }
    }

    private suspend fun fetch(): Pair<List<Topic>, List<TeaserItem>> {
        val homeUrl = topicFeed.homeUrl()
        val home = topicFeed.topics().filter { it.url == homeUrl }
        val topics = home + followed.filter { topic -> home.none { it.key == topic.key } }
        val items = mutableListOf<TeaserItem>()
        for (topic in topics) {
            val articles = topicFeed.articles(topic, SCREEN)
            items += TeaserItem.TopicLabel(items.size, topic.name, topic.key)
            articles.forEach { items += TeaserItem.ArticleItem(it, topic.key) }
        }
        check(items.any { it is TeaserItem.ArticleItem }) { "No articles for the home feed ($homeUrl)" }
        return topics to items
    }

    private companion object {
        const val SCREEN = "home feed"
    }
}
