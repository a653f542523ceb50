package com.solrodor.library.data.data

/**
 * Names one article inside one topic; the same article may be stored under several topics. Used as
 * a cache key, so equal topic and article ids give equal keys.
 */
data class TopicArticleKey(@JvmField val topicKey: String, @JvmField val articleId: String) {

    companion object {
        @JvmStatic
        fun create(topicKey: String, articleId: String): TopicArticleKey = TopicArticleKey(topicKey, articleId)
    }
}
