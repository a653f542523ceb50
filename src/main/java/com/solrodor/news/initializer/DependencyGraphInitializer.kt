/*
 * Calls DependencyGraph.init first, so initializers that list this class get the graph set up
 * before they run.
 */
package com.solrodor.news.initializer

import android.content.Context
import androidx.startup.Initializer

class DependencyGraphInitializer : Initializer<Unit> {

    override fun create(context: Context) {
        DependencyGraph.init(context)
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
