package config

import ib.ValuePropositionType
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

    /** Whether articles marked for subscribers are kept for them (the configuration's paywall capability). */
    fun isPaywallEnabled(): Boolean = capabilities?.paywall?.isEnabled == true

    /** Whether the in-feed prompt for push notifications may show: no capability of the configuration turns it on. */
    val isFeatureEnabled: Boolean get() = false

    /** Whether large teasers show: no capability of the configuration turns them on. */
    fun isLargeTeasersEnabled(): Boolean = false

    /** No capability turns on swiping pinned teasers away. */
    fun isPinnedSwipeEnabled(): Boolean = false

    /** Priority teasers (the news digest's list): the app configuration has no such capability. */
    fun isPriorityEnabled(): Boolean = false

    fun isFeatureEnabled(feature: Feature): Boolean = when (feature) {
        Feature.COMMENTING -> capabilities?.commenting?.isEnabled == true
        Feature.PUZZLES -> isPuzzlesEnabled()
        else -> isEntitled(feature.name.lowercase())
    }

    // The premium entitlements: the names that the configuration's premium section lists.
    private fun isEntitled(name: String) = appConfigDataSource.appConfig()?.premium?.entitlements?.contains(name) == true

    fun feature(feature: Feature): Boolean = isFeatureEnabled(feature)

    fun adRemover(): Boolean = isEntitled("ad_remover")

    fun audio(): Boolean = isEntitled("audio")

    fun epaper(): Boolean = isEntitled("epaper")

    fun relatedArticles(): Boolean = isEntitled("related_articles")

    fun notifications(): Boolean = isEntitled("notifications")

    fun longFormJournalism(): Boolean = isEntitled("long_form_journalism")

    /** The configuration's feature address named [key] (featureURLs), empty when it has none. */
    fun getString(key: String): String = appConfigDataSource.appConfig()?.featureURLs?.let { urls ->
        mapOf("edit" to urls.edit, "exclusiveOffers" to urls.exclusiveOffers, "newsBriefing" to urls.newsBriefing, "puzzles" to urls.puzzles)[key]
    }.orEmpty()

    /** The sign-in entry screen's value propositions, in page order (the app configuration names none). */
    fun getValuePropositions(): List<ValuePropositionType> =
        listOf(ValuePropositionType.COMMENTING, ValuePropositionType.SAVE_ARTICLES, ValuePropositionType.FOLLOW_TOPICS, ValuePropositionType.SHARE_SUBSCRIPTION_APP)
}
