package onboarding

/** What the initialization step hands to the onboarding: whether to show it, and its texts. */
data class OnboardingData(
    val shouldShowOnboarding: Boolean,
    val isTablet: Boolean,
    val appName: String,
    val introText: String,
)
