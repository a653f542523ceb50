package remoteconfig

import android.content.Context

/**
 * The newer version's remote config, over the program's flags ([com.jaltevio.remoteconfig.RemoteConfig]):
 * each flag is read as a string under its key.
 */
class RemoteConfig(private val flags: com.jaltevio.remoteconfig.RemoteConfig) {

    fun initialize(context: Context, isDebug: Boolean) = flags.setup(context, isDebug)

    /** Waits for the flags' first update. */
    fun fetch() {
        flags.observeUpdates().blockingFirst()
    }

    fun getString(key: String): String = flags.getBoolean(key).toString()

    companion object {
        fun keys(): List<String> = com.jaltevio.remoteconfig.RemoteConfig.getFeatureFlags()
    }
}
