package discover.ui

import discover.data.DiscoverItem

/**
 * Receives the topic selection and opening events that the controller reports.
 */
interface DiscoverAnalytics {
    fun trackTopicSelected(discoverTopicItem: DiscoverItem.DiscoverTopicItem)
    fun trackTopicOpened(discoverTopicItem: DiscoverItem.DiscoverTopicItem)
}
