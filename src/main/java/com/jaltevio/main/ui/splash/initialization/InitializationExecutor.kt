/*
 * Loads the app configuration at start, through the bootstrap action, and again on every Ready
 * intent, both through load(). load dispatches Loading first, then runs appConfigDataSource.load()
 * in a coroutine. On success it publishes ArticleEvent.Ready on the EventBus and dispatches Loaded
 * with the onboarding data; on failure it logs the error and dispatches Error.
 * OnboardingPreferences keeps the completed flag that the onboarding data reads.
 */
package com.jaltevio.main.ui.splash.initialization

import android.content.Context
import appconfig.AppConfigDataSource
import com.arkivanov.mvikotlin.extensions.coroutines.CoroutineExecutor
import config.ConfigRepository
import events.ArticleEvent
import events.EventBus
import kotlinx.coroutines.launch
import logging.Logger
import onboarding.OnboardingData

/**
 * The initialization step: loads the app configuration from the content API; when it is in, the start is over
 * ([ArticleEvent.Ready]) and the view gets the onboarding's data, else the error (the view offers a retry).
 */
class InitializationExecutor(
    private val context: Context,
    private val appConfigDataSource: AppConfigDataSource,
    private val configRepository: ConfigRepository,
) : CoroutineExecutor<InitializationStore.State, Unit, InitializationView.Model, InitializationView.Model, Nothing>() {
    override fun executeAction(action: Unit) = load()

    override fun executeIntent(intent: InitializationStore.State) = load()

    private fun load() {
        // Loading is dispatched before the coroutine starts, so a retry shows loading at once.
        dispatch(InitializationView.Model.Loading)
        scope.launch {
            // On failure, a throwable with no message falls back to its toString; an IOException
            // without a message, for example, gives "java.io.IOException".
            val model = runCatching { appConfigDataSource.load() }.fold(
                onSuccess = {
                    EventBus.publish(ArticleEvent.Ready)
                    InitializationView.Model.Loaded(onboardingData())
                },
                onFailure = {
                    Logger.error(it)
                    InitializationView.Model.Error(it.message ?: it.toString())
                },
            )
            // Whichever model the fold produced, Loaded or Error, replaces the Loading state.
            dispatch(model)
        }
    }

    /**
     * Onboarding shows only when the config enables it and it has not been completed. isTablet
     * holds from a smallest width of 600dp, so a 411dp phone gives false. introText is empty when
     * there is no config or no onboarding section.
     */
    private fun onboardingData(): OnboardingData {
        val resources = context.resources
        return OnboardingData(
            shouldShowOnboarding = configRepository.isOnboardingEnabled() && !OnboardingPreferences.isCompleted(context),
            isTablet = resources.configuration.smallestScreenWidthDp >= 600,
            appName = resources.getString(context.applicationInfo.labelRes),
            introText = appConfigDataSource.appConfig()?.onboarding?.introText.orEmpty(),
        )
    }
}

/** Whether the onboarding has been completed on this device. */
object OnboardingPreferences {
    private const val PREFERENCES = "onboarding"
    private const val KEY_COMPLETED = "completed"

    /**
     * Returns false on a device where the flag was never written.
     */
    fun isCompleted(context: Context): Boolean =
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(KEY_COMPLETED, false)

    /**
     * apply updates the in-memory preferences at once and writes them to disk asynchronously.
     */
    fun setCompleted(context: Context) =
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(KEY_COMPLETED, true).apply()
}
