/*
 * Initializes the injected PushManager with the Application and returns it as this initializer's
 * result.
 */
package com.solrodor.news.initializer

import android.app.Application
import android.content.Context
import androidx.startup.Initializer
import com.solrodor.news.utils.PushManager
import javax.inject.Inject

/**
 * Urban airship initializer.
 */
class UrbanAirshipInitializer : Initializer<PushManager> {

    @Inject lateinit var airshipRepository: PushManager

    override fun create(context: Context): PushManager {
        DependencyGraph.init(context).inject(this)
        // The cast throws ClassCastException if the context passed in is not an Application
        // instance.
        airshipRepository.initialize(context as Application)
        return airshipRepository
    }

    override fun dependencies(): List<Class<out Initializer<*>>> =
        listOf(
            DependencyGraphInitializer::class.java,
        )
}
