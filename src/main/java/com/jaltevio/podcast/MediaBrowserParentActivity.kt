package com.jaltevio.podcast

import android.support.v4.media.MediaBrowserCompat
import kotlinx.coroutines.flow.Flow

/** The activity that hosts the podcast screens: its connection to the podcast service. */
interface MediaBrowserParentActivity {
    fun getMediaBrowser(): MediaBrowserCompat

    /** Emits each time the media browser connects. */
    fun onConnected(): Flow<Any>

    fun showBackButton()
}
