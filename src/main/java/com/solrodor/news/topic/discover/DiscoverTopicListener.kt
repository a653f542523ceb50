/*
 * Forwards discover-screen topic interactions to the session's discoverTracker, sending only each
 * item's topicName.
 */
package com.solrodor.news.topic.discover

import com.solrodor.news.analytics.SessionComponent
import discover.ui.DiscoverAnalytics
import discover.data.DiscoverItem

class DiscoverTopicListener(private val analyticsModule: SessionComponent): DiscoverAnalytics {

    override fun trackTopicSelected(item: DiscoverItem.DiscoverTopicItem) {
        // The item's current isSelected value decides the event: true reports a selection, false
        // an unselection.
        if (item.isSelected) {
            analyticsModule.discoverTracker.onDiscoverTopicSelected(item.topicName)
        } else {
            analyticsModule.discoverTracker.onDiscoverTopicUnselected(item.topicName)
        }
    }

    override fun trackTopicOpened(item: DiscoverItem.DiscoverTopicItem) {
        analyticsModule.discoverTracker.onDiscoverTopicOpened(item.topicName)
    }
}
