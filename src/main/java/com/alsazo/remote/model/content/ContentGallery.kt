/*
 * A gallery block whose included images supply both its content and, through the first image,
 * every lead media value. When there are no included images, the cover is null. In that case the
 * lead media getters return null, the image url getters return an empty string or an empty list,
 * and isValid is false.
 */
package com.alsazo.remote.model.content

import java.io.Serializable

/**
 * A photo gallery: its images come in [included]; the first image is its cover (lead media).
 */
data class ContentGallery(val data: Data, private val included: List<ContentImage>?) : LeadMediaContent(), Serializable {

    val id: Long?
        get() = data.id

    val title: String?
        get() = data.attributes.title

    /**
     * Null when included is null or empty; a gallery of three images uses the first as its cover.
     */
    private val cover: ContentImage?
        get() = getIncluded().firstOrNull()

    val leadMediaUrl: String?
        get() = cover?.url

    val leadMediaThumbnailUrl: String?
        get() = cover?.thumbnailUrl

    val leadMediaWidth: Int?
        get() = cover?.width

    val leadMediaHeight: Int?
        get() = cover?.height

    val leadMediaCredit: String?
        get() = cover?.imageCredit

    val leadMediaCaption: String?
        get() = cover?.caption

    /**
     * Turns a missing list into an empty one, so callers never see null.
     */
    fun getIncluded(): List<ContentImage> = included ?: emptyList()

    override fun getType(): String = ContentType.Gallery.type

    override fun getLargeImageUrl(): String = cover?.getLargeImageUrl() ?: ""

    override fun getSmallImageUrl(): String = cover?.getSmallImageUrl() ?: ""

    override fun getLeadMediaImageTemplateUrl(): String = cover?.getLeadMediaImageTemplateUrl() ?: ""

    override fun getLeadMediaImageAlternates(): List<ContentImage.Alternate> = cover?.getLeadMediaImageAlternates() ?: emptyList()

    override fun isValid(): Boolean = getIncluded().isNotEmpty()

    data class Attributes(val title: String?) : Serializable

    data class Data(val type: String, val id: Long?, val attributes: Attributes) : Serializable
}
