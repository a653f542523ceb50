package com.solrodor.news.initializer

import android.app.Application
import android.content.Context
import androidx.startup.Initializer
import airship.AirshipRepository
import javax.inject.Inject

/**
 * Urban airship initializer.
 */
class UrbanAirshipInitializer : Initializer<AirshipRepository> {

    @Inject lateinit var airshipRepository: AirshipRepository

    override fun create(context: Context): AirshipRepository {
        DependencyGraph.init(context).inject(this)
        airshipRepository.initialize(context as Application)
        return airshipRepository
    }

    override fun dependencies(): List<Class<out Initializer<*>>> =
        listOf(
            DependencyGraphInitializer::class.java,
        )
}
