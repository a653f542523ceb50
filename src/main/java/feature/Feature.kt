package feature

/** The features that the app configuration switches on or off (see [config.ConfigRepository.isFeatureEnabled]). */
enum class Feature {
    AD_FREE, COMMENTING, EDITORIAL, EXCLUSIVE_OFFERS, NEWS_BRIEFING, PUZZLES, SAVE_ARTICLES, SHARE_SUBSCRIPTION_APP, TEXT_TO_SPEECH,
    UNLIMITED_ARTICLES,
}
