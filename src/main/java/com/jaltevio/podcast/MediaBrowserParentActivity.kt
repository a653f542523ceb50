package com.jaltevio.podcast

import flow.ToFlowNavigatable
import podcastplayer.PodcastPlayerHost

/**
 * The activity that hosts the podcast screens: its media browser (of the podcast service) and its connections,
 * whether its player is active or playback possible, a reload of the podcasts, its back button, and the flows it opens.
 */
interface MediaBrowserParentActivity : PodcastPlayerHost, ToFlowNavigatable {
    fun isPlayerActive(): Boolean

    fun isPlaybackAvailable(): Boolean

    fun refreshPodcasts()

    fun showBackButton()
}
