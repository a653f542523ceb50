package config

import appconfig.AppConfigDataSource
import feature.Feature

/**
 * The newer version's view of the app configuration that the initialization step loaded ([AppConfigDataSource]):
 * a tab or feature is on when its capability in the configuration is enabled; features without one are off.
 */
class ConfigRepository(private val appConfigDataSource: AppConfigDataSource) {
    private val capabilities get() = appConfigDataSource.appConfig()?.capabilities

    fun isPremiumEnabled(): Boolean = capabilities?.premiumTab?.isEnabled == true

    fun isPodcastsEnabled(): Boolean = capabilities?.podcastTab?.isEnabled == true

    fun isPodcastEnabled(): Boolean = isPodcastsEnabled()

    fun isPuzzlesEnabled(): Boolean = capabilities?.puzzleTab?.isEnabled == true

    fun isOnboardingEnabled(): Boolean = capabilities?.onboarding?.isEnabled == true

    /** Whether large teasers show: no capability of the configuration turns them on. */
    fun isLargeTeasersEnabled(): Boolean = false

    fun isFeatureEnabled(feature: Feature): Boolean = when (feature) {
        Feature.COMMENTING -> capabilities?.commenting?.isEnabled == true
        Feature.PUZZLES -> isPuzzlesEnabled()
        else -> false
    }
}
