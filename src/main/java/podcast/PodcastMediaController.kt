package podcast

import android.content.ComponentName
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.fragment.app.FragmentActivity
import com.jaltevio.podcasts.service.PodcastsService
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import podcastplayer.PodcastPlayerHost

/** A podcast controller that also shows the mini player in the main activity. */
interface MiniPlayerController

/**
 * The main activity's connection to the podcast service: connected while the activity is started. Once connected,
 * the session's controller is the activity's, the mini player follows it and shows while an episode plays or pauses.
 */
class PodcastMediaController(private val activity: FragmentActivity) : MiniPlayerController {
    private val mediaBrowser = MediaBrowserCompat(
        activity, ComponentName(activity, PodcastsService::class.java),
        object : MediaBrowserCompat.ConnectionCallback() {
            override fun onConnected() = connected()
        },
        null,
    )

    private val host get() = activity as PodcastPlayerHost

    private val playbackCallback = object : MediaControllerCompat.Callback() {
        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            when (state?.state) {
                PlaybackStateCompat.STATE_PLAYING, PlaybackStateCompat.STATE_BUFFERING, PlaybackStateCompat.STATE_PAUSED ->
                    host.showPlaybackControls()
                PlaybackStateCompat.STATE_STOPPED, PlaybackStateCompat.STATE_NONE -> host.hidePlaybackControls()
                else -> Unit
            }
        }
    }

    fun getMediaBrowser(): MediaBrowserCompat = mediaBrowser

    fun create() = Unit

    fun start() {
        if (!mediaBrowser.isConnected) runCatching { mediaBrowser.connect() }
    }

    fun stop() {
        MediaControllerCompat.getMediaController(activity)?.unregisterCallback(playbackCallback)
        if (mediaBrowser.isConnected) mediaBrowser.disconnect()
    }

    private val connections = MutableSharedFlow<Any>(extraBufferCapacity = 1)

    /** Emits each time the browser connects. */
    fun onConnected(): Flow<Any> = connections

    private fun connected() {
        val controller = MediaControllerCompat(activity, mediaBrowser.sessionToken)
        MediaControllerCompat.setMediaController(activity, controller)
        controller.registerCallback(playbackCallback)
        playbackCallback.onPlaybackStateChanged(controller.playbackState)
        host.onMiniPlayerFragmentConnected()
        connections.tryEmit(Unit)
    }

    fun destroy() = stop()
}
