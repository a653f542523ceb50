/*
 * A podcast block of an article response. Every property reads straight through data.attributes,
 * except id, which turns the numeric data id into text. The block is valid only with a non-empty
 * url, and each of its other fields may be null.
 */
package com.alsazo.remote.model.content

import java.io.Serializable

data class ContentPodcast(val data: Data) : ArticleContent(), Serializable {

    val url: String?
        get() = data.attributes.url

    val title: String?
        get() = data.attributes.title

    val imageUrl: String?
        get() = data.attributes.imageUrl

    /**
     * A null id stays null, and 42L becomes the text 42.
     */
    val id: String?
        get() = data.id?.toString()

    val key: String?
        get() = data.attributes.key

    val description: String?
        get() = data.attributes.description

    val subtitle: String?
        get() = data.attributes.subtitle

    val publishedDate: String?
        get() = data.attributes.publishedDate

    val duration: Int?
        get() = data.attributes.duration

    val price: Int?
        get() = data.attributes.price

    val episodeType: Int?
        get() = data.attributes.episodeType

    override fun getType(): String = ContentType.Podcast.type

    override fun isValid(): Boolean = !url.isNullOrEmpty()

    /**
     * episodeType defaults to null, so the attributes can be built without it.
     */
    data class Attributes(val url: String?, val title: String?, val imageUrl: String?, val key: String?,
                          val description: String?, val subtitle: String?, val publishedDate: String?,
                          val duration: Int?, val price: Int?, val episodeType: Int? = null) : Serializable

    data class Data(val type: String, val id: Long?, val attributes: Attributes) : Serializable
}
