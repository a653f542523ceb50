/*
 * Turns the podcast service and media-button receiver on or off to match the config, once the
 * first ArticleEvent.Ready arrives. create injects the repository, starts that background
 * listener, registers MainActivity with ErrorValidator and returns it. The component change
 * happens later, off the startup thread, and never inside create.
 */
package com.solrodor.news.initializer

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import androidx.media.session.MediaButtonReceiver
import androidx.startup.Initializer
import com.jaltevio.main.ui.main.MainActivity
import com.jaltevio.podcasts.service.PodcastsService
import events.ArticleEvent
import events.EventBus
import io.realm.kotlin.internal.RealmInitializer
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import podcast.ErrorValidator
import repository.ConfigRepository

class PodcastInitializer : Initializer<ErrorValidator> {

    /**
     * Readable from outside but assigned only here. It holds the listener so the coroutine can
     * cancel itself.
     */
    var configJob: Job? = null
        private set

    @Inject lateinit var configRepository: ConfigRepository

    override fun create(context: Context): ErrorValidator {
        DependencyGraph.init(context).inject(this)
        bindConfigJob(context)
        // Registered with ErrorValidator while the event listener may still be waiting.
        ErrorValidator.registerActivity(MainActivity::class.java)
        return ErrorValidator
    }

    override fun dependencies(): List<Class<out Initializer<*>>> =
        listOf(
            DependencyGraphInitializer::class.java,
            RealmInitializer::class.java,
        )

    private fun bindConfigJob(context: Context) {
        configJob = CoroutineScope(Dispatchers.IO).launch {
            EventBus
                .events()
                .filter { it is ArticleEvent.Ready }
                .collectLatest {
                    if (it is ArticleEvent.Ready) {
                        context.setComponentsEnabled(configRepository.isPodcastEnabled())
                        // Cancelling its own job stops collection, so only the first Ready event
                        // applies the config flag.
                        configJob?.cancel()
                    }
                }
        }
    }

    /**
     * Both components get the same state, so the service and its media-button receiver are never
     * half enabled.
     */
    private fun Context.setComponentsEnabled(isPodcastVisible: Boolean) {
        setComponentEnabled(PodcastsService::class.java, isPodcastVisible)
        setComponentEnabled(MediaButtonReceiver::class.java, isPodcastVisible)
    }

    private fun Context.setComponentEnabled(componentClass: Class<*>, isPodcastVisible: Boolean) {
        // true maps to ENABLED and false to DISABLED. The default manifest state is never restored
        // here.
        val state =
            if (isPodcastVisible) PackageManager.COMPONENT_ENABLED_STATE_ENABLED else PackageManager.COMPONENT_ENABLED_STATE_DISABLED
        // DONT_KILL_APP keeps the app process alive when the setting changes.
        packageManager.setComponentEnabledSetting(
            ComponentName(this, componentClass),
            state,
            PackageManager.DONT_KILL_APP,
        )
    }
}
