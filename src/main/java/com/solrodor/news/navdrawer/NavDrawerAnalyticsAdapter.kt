/*
 * Each of the five drawer analytics callbacks forwards to the matching track call on the session
 * component's navigationTracker, one for one. No arguments are passed, nothing is filtered and no
 * state is kept here.
 */
package com.solrodor.news.navdrawer

import com.solrodor.news.analytics.SessionComponent
import com.jaltevio.navdrawer.NavDrawerAnalytics

/**
 * Adapts drawer events to the session component's navigationTracker.
 */
class NavDrawerAnalyticsAdapter(private val analytics: SessionComponent) : NavDrawerAnalytics {

    override fun onMenuOpened() {
        analytics.navigationTracker.trackMenuOpened()
    }

    override fun onMenuClosed() {
        analytics.navigationTracker.trackMenuClosed()
    }

    override fun onItemClicked() {
        analytics.navigationTracker.trackItemClicked()
    }

    override fun onSignInClicked() {
        analytics.navigationTracker.trackSignInClicked()
    }

    override fun onSignOutClicked() {
        analytics.navigationTracker.trackSignOutClicked()
    }
}
