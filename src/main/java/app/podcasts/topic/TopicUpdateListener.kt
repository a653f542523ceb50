/*
 * Callback told, by key string, that a topic was updated.
 */
package app.podcasts.topic

interface TopicUpdateListener {
    fun onTopicUpdated(topicKey: String)
}
