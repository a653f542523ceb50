/*
 * A live event block that is valid only when its url is non-empty. Its title may still be null on
 * a valid block.
 */
package com.alsazo.remote.model.content

import java.io.Serializable

/**
 * A live blog; its entries are shown from [url].
 */
data class ContentLiveEvent(val data: Data) : ArticleContent(), Serializable {

    val url: String?
        get() = data.attributes.url

    val title: String?
        get() = data.attributes.title

    override fun getType(): String = ContentType.LiveEvent.type

    override fun isValid(): Boolean = !url.isNullOrEmpty()

    data class Attributes(val url: String?, val title: String?) : Serializable

    data class Data(val type: String, val id: Long?, val attributes: Attributes) : Serializable
}
