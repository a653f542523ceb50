/*
 * Sets up the advertising-ID helper during app startup: create injects the fields, starts
 * refreshUserId in the background and returns the helper at once. The helper may not have a
 * refreshed ID yet when it is returned.
 */
package com.solrodor.news.initializer

import android.content.Context
import androidx.startup.Initializer
import com.solrodor.news.utils.AdvertisingIdHelper
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Creates the helper that collects Ads Id
 */
class AdIdHelperInitializer : Initializer<AdvertisingIdHelper> {

    @Inject lateinit var advertisingIdHelper: AdvertisingIdHelper

    @Inject lateinit var ioContext: CoroutineDispatcher

    override fun create(context: Context): AdvertisingIdHelper {
        // This must run before the lateinit fields are read, or reading them throws
        // UninitializedPropertyAccessException.
        DependencyGraph.init(context).inject(this)

        val helper = advertisingIdHelper
        // The scope is not stored anywhere, so nothing cancels this coroutine.
        CoroutineScope(ioContext).launch {
            helper.refreshUserId(context)
        }
        return helper
    }

    override fun dependencies(): List<Class<out Initializer<*>>> =
        listOf(
            DependencyGraphInitializer::class.java,
            TimberInitializer::class.java,
        )
}
