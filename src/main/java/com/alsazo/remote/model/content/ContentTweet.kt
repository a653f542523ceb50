/*
 * A tweet block of an article response, read through its nested attributes; it is valid only with
 * a non-empty tweetId, whatever its text holds.
 */
package com.alsazo.remote.model.content

import java.io.Serializable

data class ContentTweet(val data: Data) : ArticleContent(), Serializable {

    val tweetId: String?
        get() = data.attributes.tweetId

    val text: String?
        get() = data.attributes.text

    override fun getType(): String = ContentType.Tweet.type

    override fun isValid(): Boolean = !tweetId.isNullOrEmpty()

    data class Attributes(val tweetId: String?, val text: String?) : Serializable

    data class Data(val type: String, val id: Long?, val attributes: Attributes) : Serializable
}
