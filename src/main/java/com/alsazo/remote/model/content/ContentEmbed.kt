/*
 * An embed block whose attributes carry raw HTML. It counts as valid only when that HTML is
 * present and non-empty.
 */
package com.alsazo.remote.model.content

import java.io.Serializable

/**
 * Markup embedded in the article as is.
 */
data class ContentEmbed(val data: Data) : ArticleContent(), Serializable {

    val html: String?
        get() = data.attributes.html

    override fun getType(): String = ContentType.Embed.type

    /**
     * A whitespace-only string still passes, since only null and "" fail.
     */
    override fun isValid(): Boolean = !html.isNullOrEmpty()

    data class Attributes(val html: String?) : Serializable

    data class Data(val type: String, val id: Long?, val attributes: Attributes) : Serializable
}
