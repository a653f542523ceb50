/*
 * Defines the contract for starting topic fetches and tracking them, with per-topic loading state,
 * success marking and last-request timestamps. It has separate entry points for latest news,
 * puzzles and premium tab items.
 */
package com.jaltevio.data.news.remote.request

import com.jaltevio.domain.model.Topic

interface TopicRequestManageable {
    fun isLoading(topicKey: String): Boolean

    suspend fun requestDataFor(topics: List<Topic>)

    suspend fun requestDataForLatestNews(savedTopics: List<Topic>)

    fun onRequestSuccess(topicKey: String)

    fun getTopicLastRequestTimestamp(topicKey: String): Long

    suspend fun requestDataForPuzzle(puzzleUrl: String, puzzleKey: String)

    suspend fun requestDataForPremiumTab(premiumItems: List<Pair<String, String>>)
}
