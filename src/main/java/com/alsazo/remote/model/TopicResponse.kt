package com.alsazo.remote.model

import java.io.Serializable

/**
 * One page of a topic's feed: the topic and its articles, newest first.
 */
data class TopicResponse(
        val data: Data,
        val included: List<ArticleResponse>?
) : Serializable {

    val includedSafe: List<ArticleResponse>
        get() = included ?: emptyList()

    data class Data(val key: String, val name: String?, val totalItemsAvailable: Long) : Serializable
}
