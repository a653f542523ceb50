/*
 * The home feed's MVI store. The factory starts it with a single Unit action, which makes the
 * executor watch the followed topics and the sign-in state. The executor turns the view's
 * LoginEvents into loads or side effects. Each load fetches the home topic and the followed
 * topics' articles through TopicFeed and dispatches Loading, Loaded or Failed, which the reducer
 * folds into State. Taps, saves and shares read the current state's items and topics to find an
 * article's topic and section.
 */
package com.jaltevio.topic.ui.homefeed

import android.content.Context
import android.content.Intent
import com.arkivanov.mvikotlin.core.store.Reducer
import com.arkivanov.mvikotlin.core.store.SimpleBootstrapper
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.extensions.coroutines.CoroutineExecutor
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.Topic
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.jaltevio.domain.model.auth.Trigger
import com.jaltevio.domain.util.SubscriptionTrigger
import com.jaltevio.teaser.model.TeaserArticleClick
import com.jaltevio.teaser.model.TeaserItem
import com.jaltevio.topic.data.TopicFeed
import com.solrodor.news.bookmarks.data.db.dao.BookmarkDao
import com.solrodor.news.bookmarks.data.db.entity.BookmarkEntity
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import login.LoginRepository
import subscription.SubscriptionRepository

/** The home feed's store: its intents are the view's [LoginEvent]s. */
interface HomeFeedStore : Store<LoginEvent, HomeFeedStore.State, HomeFeedStore.SideEffect> {
    /** The feed: its topics and their rows (each topic's label, then its articles), or what keeps it from showing. */
    data class State(
        val isLoading: Boolean = false,
        val items: List<TeaserItem>? = null,
        val topics: List<Topic>? = null,
        val error: Throwable? = null,
    )

    /**
     * Labels that the view handles one by one; none of them changes State.
     */
    sealed class SideEffect {
        /** An event for the view to hand back ([LoginEvent.Forwarded]), as a save held for the sign-in. */
        data class Navigate(val event: LoginEvent) : SideEffect()
        data class OpenTopic(val topicKey: String, val topicName: String, val position: Int) : SideEffect()
        /**
         * position is the index of the tapped article within articleIds.
         */
        data class OpenArticleList(val position: Int, val articleIds: List<String>) : SideEffect()
        data class OpenArticle(val teaserArticleClick: TeaserArticleClick) : SideEffect()
        data class OpenTagTopic(val topicKey: String, val tagName: String, val position: Int) : SideEffect()
        /**
         * Published after a save has flipped the article's saved flag in place, so the view
         * redraws that one row.
         */
        data class RefreshTeaserItem(val position: Int) : SideEffect()
        data class ShowSavedArticle(val isSaved: Boolean) : SideEffect()
        data class OpenSso(val eventOrigin: SsoEventOrigin) : SideEffect()
        data class OpenAccountCreated(val email: String) : SideEffect()
        data class OpenSubscription(val trigger: SubscriptionTrigger) : SideEffect()
    }
}

/** Makes the home feed's store, which loads the feed when it starts. */
class HomeFeedViewModelFactory(private val storeFactory: StoreFactory, private val executorFactory: () -> HomeFeedExecutor) {
    /**
     * Each call makes a new store. SimpleBootstrapper(Unit) sends one Unit action when the store
     * starts, which is what reaches executeAction.
     */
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
    /**
     * Loaded replaces the whole state, so it also clears isLoading and error. Failed keeps the
     * rows already shown and only sets the error.
     */
    override fun HomeFeedStore.State.reduce(msg: HomeFeedMessage) = when (msg) {
        // Loading keeps any items and topics already shown and clears only the error.
        HomeFeedMessage.Loading -> copy(isLoading = true, error = null)
        is HomeFeedMessage.Loaded -> HomeFeedStore.State(items = msg.items, topics = msg.topics)
        is HomeFeedMessage.Failed -> copy(isLoading = false, error = msg.error)
    }
}

/**
 * Loads the home feed: the configuration's home topic, then the followed topics ([followedTopics]; again each time
 * they change), each topic's label and its articles (marked saved from the signed-in reader's bookmarks); again on
 * refresh and retry, and when the screen comes back. A teaser's tap opens its article (among its section's, or the
 * subscription offer for a subscriber's article), its "more" its topic; its save needs a signed-in reader (the
 * sign-in sheet first, the save handed back once signed in) and toggles the bookmark; its share starts the chooser.
 */
class HomeFeedExecutor(
    private val topicFeed: TopicFeed,
    private val followedTopics: Flow<List<Topic>>,
    private val loginRepository: LoginRepository,
    private val bookmarkDao: BookmarkDao,
    private val subscriptionRepository: SubscriptionRepository,
    private val context: Context,
    private val ioContext: CoroutineDispatcher,
) : CoroutineExecutor<LoginEvent, Unit, HomeFeedStore.State, HomeFeedMessage, HomeFeedStore.SideEffect>() {
    /**
     * The latest followed topics, read by fetch and replaced on each emission of the flow.
     */
    private var followed: List<Topic> = emptyList()
    /**
     * Set on Paused so that the next Resumed reloads; a Resumed without an earlier Paused does
     * nothing.
     */
    private var paused = false
    /**
     * A save asked for while signed out, held until the auth state reports signed in; a newer
     * request replaces an older one.
     */
    private var pendingSave: LoginEvent? = null

    override fun executeAction(action: Unit) {
        scope.launch {
            // Every emission of the followed topics stores them and starts a load, so this
            // collector is also what loads the feed after start.
            followedTopics.collect {
                followed = it
                load()
            }
        }
        scope.launch {
            // The held save is cleared before it is published, so it goes out only once. Emissions
            // for a signed-out reader do nothing.
            loginRepository.observeAuthState().collect { signedIn ->
                if (signedIn) pendingSave?.let { pendingSave = null; publish(HomeFeedStore.SideEffect.Navigate(it)) }
            }
        }
    }

    override fun executeIntent(intent: LoginEvent) {
        // Forwarded unwraps its inner event and handles it as if the view had sent it directly.
        when (intent) {
            // Refresh and retry both reload; the loading flag is set only while no items are shown
            // yet.
            LoginEvent.RefreshRequested, LoginEvent.RetryRequested -> load()
            is LoginEvent.OpenTopic -> publish(HomeFeedStore.SideEffect.OpenTopic(intent.topicKey, intent.topicName, intent.position))
            is LoginEvent.TeaserOpened -> open(intent.click)
            is LoginEvent.TeaserSaveRequested -> save(intent)
            is LoginEvent.TeaserShareRequested -> share(intent.click.article)
            is LoginEvent.TeaserMoreRequested -> topicOf(intent.click.article)?.let {
                // Only an article present in the current rows resolves to a topic; otherwise
                // nothing is published.
                publish(HomeFeedStore.SideEffect.OpenTagTopic(it.key, it.name, intent.click.position))
            }
            is LoginEvent.SectionSelected -> Logger.d("screen: home feed section %s", intent.topicKey)
            is LoginEvent.Forwarded -> executeIntent(intent.event)
            LoginEvent.Paused -> paused = true
            LoginEvent.Resumed -> if (paused) {
                paused = false
                load()
            }
        }
    }

    /** The article among its section's articles, alone when it is its section's only one. */
    private fun open(click: TeaserArticleClick) {
        // A subscriber-only article opens the subscription offer instead for a reader without a
        // subscription; isSubscribed is read at the moment of the tap.
        if (click.article.subscriptionRequired && !subscriptionRepository.isSubscribed.value) {
            return publish(HomeFeedStore.SideEffect.OpenSubscription(SubscriptionTrigger.UNLIMITED_ARTICLES))
        }
        val topicKey = topicOf(click.article)?.key
        // The section holds the ids of all article rows of the same topic, in state order. For
        // example, with rows a1, a2, a3 and a tap on a2, this gives OpenArticleList(1, [a1, a2,
        // a3]). A section of one, an id that is not found (index -1) or an unknown topic (empty
        // section) opens the single article instead.
        val section = state().items.orEmpty().filterIsInstance<TeaserItem.ArticleItem>()
            .filter { it.topicKey == topicKey }.map { it.article.articleId }
        val index = section.indexOf(click.articleId)
        publish(
            if (section.size > 1 && index >= 0) HomeFeedStore.SideEffect.OpenArticleList(index, section)
            else HomeFeedStore.SideEffect.OpenArticle(click),
        )
    }

    private fun topicOf(article: ArticleUi): Topic? {
        // The match is by identity: the click's article must be the very object held in the
        // state's rows. An equal copy gives a null key, and then no topic is found.
        val key = state().items.orEmpty().filterIsInstance<TeaserItem.ArticleItem>().firstOrNull { it.article === article }?.topicKey
        return state().topics.orEmpty().firstOrNull { it.key == key }
    }

    private fun save(event: LoginEvent.TeaserSaveRequested) {
        val userId = loginRepository.getUserId()
        when {
            userId == null -> {
                // Held and replayed once the auth state reports signed in, as executeAction
                // handles it.
                pendingSave = event
                publish(HomeFeedStore.SideEffect.OpenSso(SsoEventOrigin.SavedArticles(Trigger.Teaser)))
            }
            !loginRepository.isEmailVerified() -> publish(HomeFeedStore.SideEffect.OpenAccountCreated(loginRepository.getEmail()))
            else -> scope.launch {
                val article = event.click.article
                val saved = !article.saved
                // The bookmark write runs on ioContext. If the DAO call throws, the lines below
                // are not reached and the flag stays as it was.
                withContext(ioContext) {
                    if (saved) bookmarkDao.insert(listOf(BookmarkEntity(article.articleId, userId)))
                    else bookmarkDao.deleteBookmarksForUser(listOf(article.articleId), userId)
                }
                // This mutates the same object held in the state's items, so no new state is
                // dispatched; the view is told to redraw that row instead.
                article.saved = saved
                publish(HomeFeedStore.SideEffect.RefreshTeaserItem(event.click.position))
                publish(HomeFeedStore.SideEffect.ShowSavedArticle(saved))
            }
        }
    }

    private fun share(article: ArticleUi) {
        // The share url is used unless it is null or empty; otherwise the online content url is
        // used, or an empty text when that is null too.
        val text = article.shareUrl?.takeIf { it.isNotEmpty() } ?: article.onlineContentUrl.orEmpty()
        val send = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, article.getDisplayTitle()).putExtra(Intent.EXTRA_TEXT, text)
        // The executor holds a plain Context, so the chooser is started with
        // FLAG_ACTIVITY_NEW_TASK, which lets it start even from a context that is not an Activity.
        context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    private fun load() {
        // Loading is dispatched only while no items exist, as on the first load or a retry after a
        // first failure. Later reloads keep the old rows on screen without the flag.
        if (state().items == null) dispatch(HomeFeedMessage.Loading)
        scope.launch {
            // runCatching also catches the check at the end of fetch and any topic's failure, and
            // turns them into Failed.
            runCatching { fetch() }
                .onSuccess { (topics, items) -> dispatch(HomeFeedMessage.Loaded(topics, items)) }
                .onFailure { dispatch(HomeFeedMessage.Failed(it)) }
        }
    }

    private suspend fun fetch(): Pair<List<Topic>, List<TeaserItem>> {
        val homeUrl = topicFeed.homeUrl()
        // The home topic is picked by comparing each topic's url with the configured home feed
        // url; zero or several topics may match.
        val home = topicFeed.topics().filter { it.url == homeUrl }
        // The home topics come first, then the followed topics whose keys are not already there,
        // in their flow order. For example, home [H] and followed [A, H, B] give [H, A, B].
        val topics = home + followed.filter { topic -> home.none { it.key == topic.key } }
        // The saved ids are read once per load; a signed-out reader gets an empty list, so no
        // article is marked saved.
        val saved = loginRepository.getUserId()?.let { user ->
            withContext(ioContext) { bookmarkDao.getByUserId(user).blockingGet(emptyList()).map { it.articleId } }
        }.orEmpty()
        val items = mutableListOf<TeaserItem>()
        for (topic in topics) {
            // Topics are requested one after another, and an exception from any one of them fails
            // the whole load.
            val articles = topicFeed.articles(topic, SCREEN)
            // The label's position is the number of rows before it. For example, the first label
            // gets 0, and after its three articles the next label gets 4.
            items += TeaserItem.TopicLabel(items.size, topic.name, topic.key)
            articles.forEach { items += TeaserItem.ArticleItem(it.apply { this.saved = articleId in saved }, topic.key) }
            // A topic with no articles gets an error row after its label.
            if (articles.isEmpty()) items += TeaserItem.SectionError(topic.key)
        }
        // The load fails with an IllegalStateException when no topic has any article, even if some
        // topics loaded.
        check(items.any { it is TeaserItem.ArticleItem }) { "No articles for the home feed ($homeUrl)" }
        return topics to items
    }

    private companion object {
        /**
         * The screen name is passed to the mapping of every article that fetch loads.
         */
        const val SCREEN = "home feed"
    }
}
