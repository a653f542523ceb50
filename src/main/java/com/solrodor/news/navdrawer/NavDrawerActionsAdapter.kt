package com.solrodor.news.navdrawer

import android.content.Context
import android.content.Intent
import com.solrodor.news.privacy.PrivacyNavigator
import com.solrodor.news.ui.dev_options.DeveloperOptionsActivity
import com.jaltevio.navdrawer.NavDrawerNavigation
import com.alsazo.account.AlsaZoProfileActivity

/**
 * Maps each drawer navigation call onto an app screen.
 */
class NavDrawerActionsAdapter(private val context: Context) : NavDrawerNavigation {

    override fun openPrivacyPolicy() {
        PrivacyNavigator.openPrivacyPolicy(context)
    }

    override fun openProfile() {
        AlsaZoProfileActivity.start(context)
    }

    override fun openTermsAndConditions() {
        PrivacyNavigator.openTermsAndConditions(context)
    }

    override fun openPrivacySetup() {
        PrivacyNavigator.launchOptionalSetup(context)
    }

    override fun openDeveloperOptions() {
        // Starts DeveloperOptionsActivity using the stored context, so that context must
        // be able to start activities.
        val intent = Intent(context, DeveloperOptionsActivity::class.java)
        context.startActivity(intent)
    }
}
