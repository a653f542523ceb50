/*
 * Keeps process-wide podcasts state: an enabled flag and a deferred config. initialize() has to
 * run first, because configSingle is lateinit and reading it earlier throws. Besides storing both
 * values, initialize() switches the podcasts service and the media button receiver on or off as
 * manifest components, without killing the app.
 */
package app.podcasts

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import androidx.media.session.MediaButtonReceiver
import com.jaltevio.podcasts.service.PodcastsService
import io.reactivex.Single

object PodcastsInitializer {

    @Suppress("PropertyName")
    private var _isEnabled = false

    /**
     * Each getConfig() call subscribes again through blockingGet and blocks its calling thread
     * until this Single emits.
     */
    @JvmStatic
    lateinit var configSingle: Single<PodcastsConfig>

    @JvmStatic
    fun isEnabled(): Boolean = _isEnabled

    // Blocks until the config is available
    @JvmStatic
    fun getConfig(): PodcastsConfig = configSingle.blockingGet()!!

    @JvmStatic
    fun initialize(ctx: Context, enabled: Boolean, configSingle: Single<PodcastsConfig>) {
        _isEnabled = enabled
        this.configSingle = configSingle
        setComponentEnabled(ctx, PodcastsService::class.java, enabled)
        setComponentEnabled(ctx, MediaButtonReceiver::class.java, enabled)
    }

    private fun setComponentEnabled(context: Context, componentClass: Class<*>, enabled: Boolean) {
        val componentState = if (enabled) {
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED
        } else {
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED
        }
        context.packageManager.setComponentEnabledSetting(
            ComponentName(context, componentClass),
            componentState,
            PackageManager.DONT_KILL_APP
        )
    }
}
