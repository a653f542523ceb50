/*
 * Reports that a topic row was opened or toggled, carrying the affected row.
 */
package discover.data

sealed class TopicEvent{
    data class TopicOpened(val item: DiscoverItem.DiscoverTopicItem) : TopicEvent()
    data class TopicToggled(val item: DiscoverItem.DiscoverTopicItem) : TopicEvent()
}
