package com.solrodor.news.navdrawer

import android.content.Context
import android.content.Intent
import com.solrodor.news.privacy.PrivacyNavigator
import com.solrodor.news.ui.dev_options.DeveloperOptionsActivity
import com.jaltevio.navdrawer.NavDrawerNavigation
import com.alsazo.account.AlsaZoProfileActivity

/**
 * Maps each drawer navigation call onto an app screen; the targets do not follow the method names,
 * so check here before relying on a name.
 */
class NavDrawerActionsAdapter(private val context: Context) : NavDrawerNavigation {

    override fun navigateHome() {
        // "Home" opens the privacy policy, not a home screen.
        PrivacyNavigator.openPrivacyPolicy(context)
    }

    override fun navigateSettings() {
        AlsaZoProfileActivity.start(context)
    }

    override fun navigateNotifications() {
        // "Notifications" opens the terms and conditions.
        PrivacyNavigator.openTermsAndConditions(context)
    }

    override fun navigatePrivacy() {
        PrivacyNavigator.launchOptionalSetup(context)
    }

    override fun navigateSignIn() {
        // Sign-in starts DeveloperOptionsActivity using the stored context, so that context must
        // be able to start activities.
        val intent = Intent(context, DeveloperOptionsActivity::class.java)
        context.startActivity(intent)
    }
}
