/*
 * Supplies the Cast framework with options: a media notification that opens MainActivity, and a
 * receiver application id. It adds no extra session providers.
 */
package com.solrodor.news.provider

import android.content.Context
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.MediaIntentReceiver
import com.google.android.gms.cast.framework.media.NotificationOptions
import com.jaltevio.main.ui.main.MainActivity

@Suppress("unused")
class JwCastOptionsProvider : OptionsProvider {

    override fun getCastOptions(context: Context): CastOptions {
        // The int array picks compact-view actions by index into the list. Indices 1 and 2 select
        // toggle playback and stop casting, so skip next appears only in the expanded
        // notification.
        val notificationOptions = NotificationOptions.Builder()
            .setActions(
                listOf(
                    MediaIntentReceiver.ACTION_SKIP_NEXT,
                    MediaIntentReceiver.ACTION_TOGGLE_PLAYBACK,
                    MediaIntentReceiver.ACTION_STOP_CASTING
                ),
                intArrayOf(1, 2)
            )
            .setTargetActivityClassName(MainActivity::class.java.name).build()
        val mediaOptions = CastMediaOptions.Builder()
            .setNotificationOptions(notificationOptions)
            .build()
        return CastOptions.Builder()
            .setReceiverApplicationId("CC1AD845")
            .setCastMediaOptions(mediaOptions)
            .build()
    }

    /**
     * Returning null adds no session providers beyond those the framework creates itself.
     */
    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? {
        return null
    }
}
