package com.solrodor.news.navdrawer

import com.solrodor.news.analytics.SessionComponent
import com.jaltevio.navdrawer.NavDrawerAnalytics

/**
 * Adapts drawer events to the session component; every event goes through syncController except
 * sign-in, which goes through taskController.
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
        analytics.taskController.trackSignInClicked()
    }

    override fun onSignOutClicked() {
        analytics.syncController.trackSignOutClicked()
    }
}
