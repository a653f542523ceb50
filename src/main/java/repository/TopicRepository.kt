package repository

import com.jaltevio.data.news.remote.request.TopicRequestManageable

/** Loads the topics that the premium tab links to. */
class TopicRepository(private val topicRequestManager: TopicRequestManageable) {
    /** Loads each (address, topic key) pair's topic. */
    suspend fun syncTopics(topics: List<Pair<String, String>>) = topicRequestManager.requestDataForPremiumTab(topics)
}
