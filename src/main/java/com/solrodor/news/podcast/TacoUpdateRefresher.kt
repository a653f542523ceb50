/*
 * Responds to each topic update by asking UpdateManager to refresh that topic's key.
 */
package com.solrodor.news.podcast

import app.podcasts.topic.TopicUpdateListener
import com.solrodor.library.data.network.UpdateManager

class TacoUpdateRefresher : TopicUpdateListener {
    override fun onTopicUpdated(topicKey: String) {
        UpdateManager.refreshTaco(topicKey)
    }
}
