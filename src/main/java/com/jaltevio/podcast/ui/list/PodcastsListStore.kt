package com.jaltevio.podcast.ui.list

import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import androidx.navigation.NavArgs
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.extensions.coroutines.CoroutineExecutor
import com.jaltevio.myaccount.ui.stateStore
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import model.Podcast.PodcastEpisode

/** A show's episode list's states (what the list renders) and side effects. */
interface Event {
    sealed class State {
        data object None : State()
        data object Initial : State()
        data object Loading : State()
        data class Content(val episodes: List<PodcastEpisode>) : State()
        data class Error(val message: String?) : State()
        data object Stale : State()
    }

    sealed class SideEffect {
        data class NavigateToEpisode(
            val mediaDescription: MediaDescriptionCompat?,
            val showId: String,
            val duration: Int,
            val publishedDate: String,
            val isExplicit: Boolean,
        ) : SideEffect()
        data object Refresh : SideEffect()
        data object ObserveEpisodeClicks : SideEffect()
        data class ShowError(val message: String?) : SideEffect()
        data object Ignored : SideEffect()
        data object Other : SideEffect()
    }
}

/** A show's episode list's arguments (the podcast tab's FlowDestinations.Player), as Safe Args would generate them. */
data class PodcastsListArgs(val mediaDescription: MediaDescriptionCompat?, val topicKey: String, val isSubscribed: Boolean) : NavArgs {
    companion object {
        @JvmStatic
        @Suppress("DEPRECATION")
        fun fromBundle(bundle: Bundle) = PodcastsListArgs(
            bundle.getParcelable("mediaDescription"),
            bundle.getString("topicKey").orEmpty(),
            bundle.getBoolean("isSubscribed"),
        )
    }
}

/**
 * Lists a show's episodes: those that the podcast service's media browser lists under the show (the show's media id is
 * its name); a tapped episode opens it.
 */
class PodcastsListExecutor : CoroutineExecutor<ListEvent, Unit, Event.State, Event.State, Event.SideEffect>() {
    private var loading: Job? = null

    override fun executeIntent(intent: ListEvent) {
        when (intent) {
            is ListEvent.LoadEpisodes -> dispatch(Event.State.Loading)
            is ListEvent.PlayTopic -> loading = scope.launch {
                val episodes = episodes(intent.mediaBrowser).first()
                    ?.filter { it.description.subtitle?.toString().orEmpty() == intent.mediaDescription?.mediaId }
                if (episodes == null) publish(Event.SideEffect.ShowError("no episodes"))
                // None listed for the show yet: the list asks the podcast service to refresh
                if (episodes?.isEmpty() == true) publish(Event.SideEffect.Refresh)
                dispatch(if (episodes == null) Event.State.Error("no episodes") else Event.State.Content(episodes.map(::episode)))
            }
            is ListEvent.Disconnect -> loading?.cancel()
            is ListEvent.Subscribe -> (state() as? Event.State.Content)?.episodes?.find { it.id == intent.podcastId }?.let {
                publish(Event.SideEffect.NavigateToEpisode(it.mediaDescription, intent.topicKey, it.duration, it.publishedDate, it.isExplicit))
            }
            else -> Unit
        }
    }

    // The browser's descriptions carry no duration, date or explicit flag: the player reads them from the session
    private fun episode(item: MediaBrowserCompat.MediaItem) =
        PodcastEpisode(item.mediaId.orEmpty(), item.description.title?.toString().orEmpty(), item.description, 0, "", false)
}

interface PodcastsListStore : Store<ListEvent, Event.State, Event.SideEffect>

class PodcastsListStoreFactory(private val storeFactory: StoreFactory, private val executor: PodcastsListExecutor) {
    fun create(): PodcastsListStore {
        val store = storeFactory.stateStore("PodcastsListStore", Event.State.Initial, executor)
        return object : PodcastsListStore, Store<ListEvent, Event.State, Event.SideEffect> by store {}
    }
}
