/*
 * Plants a DebugTree in Timber so that later log calls are output. Other initializers list this
 * class as a dependency so it runs before them.
 */
package com.solrodor.news.initializer

import android.content.Context
import androidx.startup.Initializer
import logging.DebugTree
import timber.log.Timber

/**
 * Plants timber logger
 */
class TimberInitializer : Initializer<Unit> {

    override fun create(context: Context) {
        val tree = DebugTree()
        Timber.plant(tree)
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
