/*
 * Builds a ShortcutsManager from a ShortcutsConfig that combines the injected font and topic
 * repositories with SplashActivity as the target. It starts the manager before handing it to
 * androidx.startup. The dependencies make the graph, Timber and Realm initializers run first.
 */
package com.solrodor.news.initializer

import android.content.Context
import androidx.startup.Initializer
import com.jaltevio.main.ui.splash.SplashActivity
import io.realm.kotlin.internal.RealmInitializer
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import repository.FontRepository
import repository.TopicRepository
import shortcuts.ShortcutsManager
import shortcutsconfig.ShortcutsConfig

class ShortcutsInitializer : Initializer<ShortcutsManager> {
    @Inject lateinit var fontRepository: FontRepository
    @Inject lateinit var topicRepository: TopicRepository

    @Inject lateinit var ioContext: CoroutineDispatcher

    override fun create(context: Context): ShortcutsManager {
        DependencyGraph.init(context).inject(this)

        return ShortcutsManager(
            context = context,
            shortConfig = ShortcutsConfig(
                context = context,
                fontRepository = fontRepository,
                topicRepository = topicRepository,
                splashActivity = SplashActivity::class.java,
            ),
            ioContext = ioContext,
        ).apply {
            // Runs initShortcuts and then startObserving on the new manager, in that order, before
            // create returns it.
            initShortcuts()
            startObserving()
        }
    }

    override fun dependencies(): List<Class<out Initializer<*>>> =
        listOf(
            DependencyGraphInitializer::class.java,
            TimberInitializer::class.java,
            RealmInitializer::class.java,
        )
}
