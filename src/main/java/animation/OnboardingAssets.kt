/*
 * Gives the drawable id of each onboarding page's icon, one method per page.
 */
package animation

import main.R

/** The icons of the onboarding's pages. */
class OnboardingAssets {
    fun linkAccounts(): Int = R.drawable.ic_onboarding_link_accounts

    fun personaliseFeed(): Int = R.drawable.ic_onboarding_personalise_feed

    fun saveStories(): Int = R.drawable.ic_onboarding_save_stories

    fun commenting(): Int = R.drawable.ic_onboarding_commenting
}
