package com.solrodor.news.initializer

import android.content.Context
import androidx.startup.Initializer
import com.google.firebase.crashlytics.FirebaseCrashlytics
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import remoteconfig.RemoteConfig

/**
 * Make sure to initialize Timber before this initializer
 */
class RemoteConfigInitializer : Initializer<Unit> {

    @Inject
    lateinit var remoteConfig: RemoteConfig

    @Inject lateinit var ioContext: CoroutineDispatcher

    override fun create(context: Context) {
        DependencyGraph.init(context).inject(this)
        initRemoteConfig(context)
    }

    private fun initRemoteConfig(context: Context) {
        remoteConfig.initialize(context, false)
        CoroutineScope(ioContext).launch {
            remoteConfig.fetch()
            setCustomKeys()
        }
    }

    // Crashlytics will set all remote config values as Custom Keys for crash reporting
    private fun setCustomKeys() {
        val crashlytics = FirebaseCrashlytics.getInstance()
        // Fetch String config values from RC and save as Crashlytics keys
        RemoteConfig.keys().forEach { key ->
            crashlytics.setCustomKey(key, remoteConfig.getString(key))
        }
    }

    override fun dependencies(): List<Class<out Initializer<*>>> =
        listOf(
            TimberInitializer::class.java,
            DependencyGraphInitializer::class.java,
        )
}
