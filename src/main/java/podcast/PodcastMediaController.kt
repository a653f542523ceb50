package podcast

import android.content.ComponentName
import android.content.Context
import android.support.v4.media.MediaBrowserCompat
import com.jaltevio.podcasts.service.PodcastsService

/** A podcast controller that also shows the mini player in the main activity. */
interface MiniPlayerController

/** The main activity's connection to the podcast service: connected while the activity is started. */
class PodcastMediaController(context: Context) {
    private val mediaBrowser = MediaBrowserCompat(
        context, ComponentName(context, PodcastsService::class.java), MediaBrowserCompat.ConnectionCallback(), null,
    )

    fun getMediaBrowser(): MediaBrowserCompat = mediaBrowser

    fun create() = Unit

    fun start() {
        if (!mediaBrowser.isConnected) runCatching { mediaBrowser.connect() }
    }

    fun stop() {
        if (mediaBrowser.isConnected) mediaBrowser.disconnect()
    }

    fun onConnected() = Unit

    fun destroy() = stop()
}
