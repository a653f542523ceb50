/*
 * Reads a video block's fields through its nested data: id, provider, caption and title from the
 * attributes, and the thumbnail and template urls from the links. As lead media it gives the same
 * thumbnail as both the large and the small image.
 */
package com.alsazo.remote.model.content

import java.io.Serializable

/**
 * A video block; the provider ("brightcove", "youtube") is its sub-type.
 */
data class ContentVideo(val data: Data) : LeadMediaContent(), Serializable {

    val videoId: String?
        get() = data.attributes.videoId

    val provider: String?
        get() = data.attributes.provider

    val caption: String?
        get() = data.attributes.caption

    val title: String?
        get() = data.attributes.title

    val thumbnailUrl: String?
        get() = data.links.thumbnailUrl

    override fun getType(): String = ContentType.Video.type

    /**
     * A missing thumbnail gives an empty string rather than null, because the lead-media getters
     * return non-null strings.
     */
    override fun getLargeImageUrl(): String = thumbnailUrl ?: ""

    override fun getSmallImageUrl(): String = thumbnailUrl ?: ""

    override fun getLeadMediaImageTemplateUrl(): String = data.links.templateUrl ?: ""

    override fun getLeadMediaImageAlternates(): List<ContentImage.Alternate> = data.attributes.alternates ?: emptyList()

    /**
     * Validity rests on the video id alone, so a block with no thumbnail, provider or title still
     * counts as valid.
     */
    override fun isValid(): Boolean = !videoId.isNullOrEmpty()

    data class Attributes(val videoId: String?,
                          val provider: String?,
                          val caption: String?,
                          val title: String?,
                          val width: Int?,
                          val height: Int?,
                          val alternates: List<ContentImage.Alternate>?) : Serializable

    data class Links(val thumbnailUrl: String?, val templateUrl: String?) : Serializable

    data class Data(val type: String, val id: Long?, val attributes: Attributes, val links: Links) : Serializable
}
