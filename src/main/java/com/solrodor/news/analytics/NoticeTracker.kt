/*
 * Reports notice interactions to AppAnalytics, one argument-free call per event. These cover
 * ask-later and update presses, and whether the notice opened with both buttons or only the update
 * button.
 */
package com.solrodor.news.analytics

class NoticeTracker(private val firebaseAnalyticsManager: AppAnalytics) : SessionComponent.AuthActions {
    override fun onNoticeAskLaterPressed() {
        firebaseAnalyticsManager.trackNoticeAskLaterPressed()
    }

    override fun onNoticeUpdatedPressed() {
        firebaseAnalyticsManager.trackNoticeUpdatedPressed()
    }

    override fun onNoticeOpenedBothButtons() {
        firebaseAnalyticsManager.trackNoticeOpenedBothButtons()
    }

    override fun onNoticeOpenedOnlyUpdate() {
        firebaseAnalyticsManager.trackNoticeOpenedOnlyUpdate()
    }
}
