/*
 * A paragraph block of an article response: its text is read from the nested attributes, and the
 * block counts as valid only when that text is non-empty.
 */
package com.alsazo.remote.model.content

import java.io.Serializable

data class ContentParagraph(val data: Data) : ArticleContent(), Serializable {

    val text: String?
        get() = data.attributes.text

    override fun getType(): String = ContentType.Paragraph.type

    override fun isValid(): Boolean = !text.isNullOrEmpty()

    data class Attributes(val text: String?) : Serializable

    data class Data(val type: String, val id: Long?, val attributes: Attributes) : Serializable
}
