/*
 * An Instagram block read from data.attributes. Its validity depends only on instagramId being
 * non-empty, so a valid block can still have a null url.
 */
package com.alsazo.remote.model.content

import java.io.Serializable

data class ContentInstagram(val data: Data) : ArticleContent(), Serializable {

    val instagramId: String?
        get() = data.attributes.instagramId

    val url: String?
        get() = data.attributes.url

    override fun getType(): String = ContentType.Instagram.type

    override fun isValid(): Boolean = !instagramId.isNullOrEmpty()

    data class Attributes(val instagramId: String?, val url: String?) : Serializable

    data class Data(val type: String, val id: Long?, val attributes: Attributes) : Serializable
}
