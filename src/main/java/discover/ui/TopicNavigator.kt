/*
 * Abstraction for moving the user to the screen of a chosen topic row.
 */
package discover.ui

import discover.data.DiscoverItem

interface TopicNavigator {
    fun navigateToTopic(topic: DiscoverItem.DiscoverTopicItem)
}
