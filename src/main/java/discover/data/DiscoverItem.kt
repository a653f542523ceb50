/*
 * Models the rows of the discover list: selectable topics, group headers, and two content-free
 * rows for the footer and trailing space.
 */
package discover.data

sealed class DiscoverItem {
    data class DiscoverTopicItem(val topicName: String, val topicKey: String, val icon: String, var isSelected: Boolean) : DiscoverItem()
    data class DiscoverHeaderItem(val groupName: String, val icon: String) : DiscoverItem()
    object DiscoverFooterItem : DiscoverItem()
    object DiscoverSpacingItem : DiscoverItem()
}
