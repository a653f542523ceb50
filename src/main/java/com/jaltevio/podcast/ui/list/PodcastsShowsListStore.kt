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
import kotlin.coroutines.resume
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import model.PodcastShow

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
 * The episodes that the podcast service lists (its media browser's root), once [browser] is connected; null when the
 * service could not load them.
 */
internal suspend fun browseEpisodes(browser: MediaBrowserCompat): List<MediaBrowserCompat.MediaItem>? {
    while (!browser.isConnected) delay(100)
    val root = browser.root
    return suspendCancellableCoroutine { continuation ->
        browser.subscribe(root, object : MediaBrowserCompat.SubscriptionCallback() {
            override fun onChildrenLoaded(parentId: String, children: List<MediaBrowserCompat.MediaItem>) = done(children)

            override fun onError(parentId: String) = done(null)

            fun done(children: List<MediaBrowserCompat.MediaItem>?) {
                browser.unsubscribe(root, this)
                if (continuation.isActive) continuation.resume(children)
            }
        })
    }
}

/** Lists the podcast service's shows (its episodes grouped by their show, in the service's order); a tap opens one. */
class PodcastsShowsListExecutor(context: Context) :
    CoroutineExecutor<ListEvent, Unit, Model, Model, SideEffect>() {
    private val browser = MediaBrowserCompat(
        context, ComponentName(context, PodcastsService::class.java), MediaBrowserCompat.ConnectionCallback(), null,
    )

    override fun executeIntent(intent: ListEvent) {
        when (intent) {
            ListEvent.Load -> scope.launch {
                dispatch(Model.Loading)
                if (!browser.isConnected) runCatching { browser.connect() }
                val episodes = browseEpisodes(browser)
                dispatch(if (episodes == null) Model.Error("no podcasts") else Model.Shows(shows(episodes)))
            }
            is ListEvent.ShowSelected -> publish(SideEffect.OpenPlayer(intent.show.mediaDescription, intent.show.id))
            else -> Unit
        }
    }

    private fun shows(episodes: List<MediaBrowserCompat.MediaItem>) =
        episodes.groupBy { it.description.subtitle?.toString().orEmpty() }.map { (name, items) ->
            val description = MediaDescriptionCompat.Builder().setMediaId(name).setTitle(name)
                .setIconUri(items.first().description.iconUri).build()
            PodcastShow(name, name, description)
        }

    override fun dispose() {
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
