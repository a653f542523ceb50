/*
 * Separates topic keys that carry a following state from those that don't.
 */
package app.podcasts.topic

sealed class TopicKey(
    val key: String
) {
    class UnfollowedTopicKey(topicKey: String) : TopicKey(topicKey)
    class FollowedTopicKey(topicKey: String, val isFollowing: Boolean) : TopicKey(topicKey)
}
