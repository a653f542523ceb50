package com.jaltevio.podcast.ui.list

import android.content.ComponentName
import android.content.Context
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.session.MediaControllerCompat
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.extensions.coroutines.CoroutineExecutor
import com.jaltevio.myaccount.ui.stateStore
import com.jaltevio.podcast.ui.list.PodcastsShowsListContract.Model
import com.jaltevio.podcast.ui.list.PodcastsShowsListContract.SideEffect
import com.jaltevio.podcasts.service.PodcastsService
import app.podcasts.PodcastsInitializer
import app.podcasts.topic.TopicKey
import com.solrodor.library.ObjectGraph
import com.solrodor.library.data.cache.dbcache.dbhelper.TacoHelper
import com.solrodor.library.data.data.Container
import com.solrodor.library.data.network.config.ConfigRequestManager
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch
import model.PodcastShow
import timber.log.Timber

/** What the podcast screens send: the shows list's loads and taps, a show's episode list's loads, taps and end. */
sealed class ListEvent {
    data object Load : ListEvent()
    data class ShowSelected(val show: PodcastShow) : ListEvent()
    data class LoadEpisodes(val mediaId: String) : ListEvent()
    data class PlayTopic(val mediaBrowser: MediaBrowserCompat, val mediaDescription: MediaDescriptionCompat?) : ListEvent()
    data class Subscribe(val podcastId: String, val topicKey: String) : ListEvent()
    data class Disconnect(val controller: MediaControllerCompat?) : ListEvent()
}

/** The podcast shows list's models (what the list renders) and side effects. */
interface PodcastsShowsListContract {
    sealed class Model {
        data object Idle : Model()
        data class Error(val error: String?) : Model()
        data object Loading : Model()
        data object LoadShows : Model()
        data class Shows(val shows: List<PodcastShow>) : Model()
        data object Unhandled : Model()
    }

    sealed class SideEffect {
        data object Excluded : SideEffect()
        data object SendRefreshBroadcast : SideEffect()
        data object SetupClickListeners : SideEffect()
        data class ShowError(val message: String?) : SideEffect()
        data class OpenPlayer(val mediaDescription: MediaDescriptionCompat, val showId: String) : SideEffect()
        data object Unhandled : SideEffect()
    }
}

/**
 * The episodes that the podcast service lists (its media browser's root), once [browser] is connected, again each time
 * they change; null when the service could not load them.
 */
internal fun episodes(browser: MediaBrowserCompat): Flow<List<MediaBrowserCompat.MediaItem>?> = callbackFlow {
    while (!browser.isConnected) delay(100)
    val root = browser.root
    val callback = object : MediaBrowserCompat.SubscriptionCallback() {
        override fun onChildrenLoaded(parentId: String, children: List<MediaBrowserCompat.MediaItem>) {
            trySend(children)
        }

        override fun onError(parentId: String) {
            trySend(null)
        }
    }
    browser.subscribe(root, callback)
    awaitClose { browser.unsubscribe(root, callback) }
}

/**
 * Has the program's podcast store download the podcast topics' episodes, as the program's podcast topic page does once
 * its start has loaded the configuration (loaded here where it names no podcast topic yet): each topic's feed is
 * refreshed (the update manager's) and, once it is in, the store downloads its episodes, which the podcast service lists.
 */
internal fun downloadEpisodes(): Disposable = Single.fromCallable(PodcastsInitializer::getConfig)
    .flatMapCompletable { config ->
        val graph = ObjectGraph()
        val topics = { graph.get(TacoHelper::class.java).getTacosWith(Container.Category.PODCASTS.toString()).map { it.key } }
        val configuration = if (topics().isEmpty()) graph.get(ConfigRequestManager::class.java).loadConfiguration() else Completable.complete()
        configuration.andThen(Completable.defer {
            val keys = topics()
            config.topicUpdatedEvents
                .filter { it.key in keys && !(it is TopicKey.FollowedTopicKey && it.isFollowing) }
                .doOnSubscribe { keys.forEach(config.updateManagerWrapper::onTopicUpdated) }
                .doOnNext { config.podcastsRepository.refresh(it.key) }
                .ignoreElements()
        })
    }
    .subscribeOn(Schedulers.io())
    .subscribe({}, Timber::e)

/** Lists the podcast service's shows (its episodes grouped by their show, in the service's order); a tap opens one. */
class PodcastsShowsListExecutor(context: Context) :
    CoroutineExecutor<ListEvent, Unit, Model, Model, SideEffect>() {
    private val browser = MediaBrowserCompat(
        context, ComponentName(context, PodcastsService::class.java), MediaBrowserCompat.ConnectionCallback(), null,
    )

    private var following: Job? = null
    private var downloads: Disposable? = null

    override fun executeIntent(intent: ListEvent) {
        when (intent) {
            ListEvent.Load -> {
                dispatch(Model.Loading)
                if (!browser.isConnected) runCatching { browser.connect() }
                disconnect()
                downloads = downloadEpisodes()
                following = scope.launch {
                    episodes(browser).collect { episodes ->
                        if (episodes == null) publish(SideEffect.ShowError("no podcasts"))
                        dispatch(if (episodes == null) Model.Error("no podcasts") else Model.Shows(shows(episodes)))
                    }
                }
            }
            is ListEvent.ShowSelected -> publish(SideEffect.OpenPlayer(intent.show.mediaDescription, intent.show.id))
            is ListEvent.Disconnect -> disconnect()
            else -> Unit
        }
    }

    private fun disconnect() {
        following?.cancel()
        downloads?.dispose()
    }

    private fun shows(episodes: List<MediaBrowserCompat.MediaItem>) =
        episodes.groupBy { it.description.subtitle?.toString().orEmpty() }.map { (name, items) ->
            val description = MediaDescriptionCompat.Builder().setMediaId(name).setTitle(name)
                .setIconUri(items.first().description.iconUri).build()
            PodcastShow(name, name, description)
        }

    override fun dispose() {
        disconnect()
        browser.disconnect()
        super.dispose()
    }
}

interface PodcastsShowsListStore : Store<ListEvent, Model, SideEffect>

class PodcastsShowsListStoreFactory(private val storeFactory: StoreFactory, private val executor: PodcastsShowsListExecutor) {
    fun build(): PodcastsShowsListStore {
        val store = storeFactory.stateStore("PodcastsShowsListStore", Model.LoadShows, executor)
        return object : PodcastsShowsListStore, Store<ListEvent, Model, SideEffect> by store {}
    }
}
