package com.alsazo.remote.model.content

import java.io.Serializable

data class ContentPodcast(val data: Data) : ArticleContent(), Serializable {

    val url: String?
        get() = data.attributes.url

    val title: String?
        get() = data.attributes.title

    val imageUrl: String?
        get() = data.attributes.imageUrl

    override fun getType(): String = ContentType.Podcast.type

    override fun isValid(): Boolean = !url.isNullOrEmpty()

    data class Attributes(val url: String?, val title: String?, val imageUrl: String?) : Serializable

    data class Data(val type: String, val id: Long?, val attributes: Attributes) : Serializable
}
