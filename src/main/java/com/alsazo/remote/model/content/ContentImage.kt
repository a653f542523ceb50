/*
 * Wraps one image record as lead media content, exposing its fields through flat nullable
 * properties and non-null overrides of LeadMediaContent. Raw values live in Data, which holds
 * Links and Attributes; each getter reads them on every call. The overrides turn missing URLs into
 * empty strings and missing alternates into an empty list, and the image counts as valid only when
 * its main url is neither null nor empty.
 */
package com.alsazo.remote.model.content

import java.io.Serializable

data class ContentImage(val data: Data) : LeadMediaContent(), Serializable {

    val url: String?
        get() = data.links.url

    val thumbnailUrl: String?
        get() = data.links.thumbnailUrl

    val caption: String?
        get() = data.attributes.caption

    val width: Int?
        get() = data.attributes.width

    val height: Int?
        get() = data.attributes.height

    val imageCredit: String?
        get() = data.attributes.imageCredit?.trim()

    override fun getType(): String = ContentType.Image.type

    override fun getLargeImageUrl(): String = url ?: ""

    override fun getSmallImageUrl(): String = thumbnailUrl ?: ""

    override fun getLeadMediaImageTemplateUrl(): String = data.links.templateUrl ?: ""

    override fun getLeadMediaImageAlternates(): List<Alternate> = data.attributes.alternates ?: emptyList()

    override fun isValid(): Boolean = !data.links.url.isNullOrEmpty()

    data class Links(val url: String?,
                     val thumbnailUrl: String?,
                     val templateUrl: String?) : Serializable

    data class Attributes(val code: String?,
                          val width: Int?,
                          val height: Int?,
                          val caption: String?,
                          val title: String?,
                          val imageCredit: String?,
                          val alternates: List<Alternate>?) : Serializable

    data class Alternate(val width: Int, val height: Int, val crop: String) : Serializable

    data class Data(val type: String,
                    val id: Long?,
                    val attributes: Attributes,
                    val links: Links) : Serializable
}
