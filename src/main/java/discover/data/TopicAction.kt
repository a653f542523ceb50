/*
 * Describes what the user asked to do with a topic row: open it or toggle its selection.
 */
package discover.data

sealed class TopicAction {
    data class OpenTopic(val item: DiscoverItem.DiscoverTopicItem) : TopicAction()
    data class ToggleTopic(val item: DiscoverItem.DiscoverTopicItem) : TopicAction()
}
