/*
 * Forwards discover-screen events to AppAnalytics. Topic opens also go to AnalyticsTracker.
 * Opening discover also writes a Crashlytics log line, which shows up in crash reports. Topic
 * select and unselect events reach AppAnalytics only.
 */
package com.solrodor.news.analytics

import com.crashlytics.android.Crashlytics

class DiscoverTracker(
    private val firebaseAnalyticsManager: AppAnalytics,
    private val gaManager: AnalyticsTracker
) : SessionComponent.LoginActions {

    override fun onDiscoverOpened() {
        Crashlytics.log("Opened discover from bottom nav")
        firebaseAnalyticsManager.trackDiscoverOpen()
    }

    override fun onDiscoverTopicOpened(topicName: String) {
        firebaseAnalyticsManager.trackDiscoverTopicOpened(topicName)
        gaManager.sendDiscoverTaco(topicName)
    }

    override fun onDiscoverTopicSelected(topicName: String) {
        firebaseAnalyticsManager.trackDiscoverTopicSelected(topicName)
    }

    override fun onDiscoverTopicUnselected(topicName: String) {
        firebaseAnalyticsManager.trackDiscoverTopicUnselected(topicName)
    }
}
