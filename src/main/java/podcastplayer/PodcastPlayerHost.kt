package podcastplayer

import android.support.v4.media.MediaBrowserCompat
import kotlinx.coroutines.flow.Flow

/** The activity that hosts the podcast mini player. */
interface PodcastPlayerHost {
    fun getMediaBrowser(): MediaBrowserCompat
    fun onMiniPlayerFragmentConnected()
    fun onConnected(): Flow<Any>
    fun isMiniPlayerVisible(): Boolean
    fun showPlaybackControls()
    fun hidePlaybackControls()
}
