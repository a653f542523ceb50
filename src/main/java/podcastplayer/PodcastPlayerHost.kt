package podcastplayer

import android.support.v4.media.MediaBrowserCompat

/** The activity that hosts the podcast mini player. */
interface PodcastPlayerHost {
    fun getMediaBrowser(): MediaBrowserCompat
    fun onMiniPlayerFragmentConnected()
    fun onConnected()
    fun isMiniPlayerVisible(): Boolean
    fun showPlaybackControls()
    fun hidePlaybackControls()
}
