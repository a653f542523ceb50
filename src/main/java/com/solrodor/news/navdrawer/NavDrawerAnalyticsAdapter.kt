package com.solrodor.news.navdrawer

import com.solrodor.news.analytics.SessionComponent
import com.jaltevio.navdrawer.NavDrawerAnalytics

/**
 * Adapts drawer events to the session component's syncController.
 */
class NavDrawerAnalyticsAdapter(private val analytics: SessionComponent) : NavDrawerAnalytics {

    override fun onMenuOpened() {
        analytics.syncController.trackMenuOpened()
    }

    override fun onMenuClosed() {
        analytics.syncController.trackMenuClosed()
    }

    override fun onItemClicked() {
        analytics.syncController.trackItemClicked()
    }

    override fun onSignInClicked() {
        analytics.syncController.trackSignInClicked()
    }

    override fun onSignOutClicked() {
        analytics.syncController.trackSignOutClicked()
    }
}
