package com.solrodor.library.data.data

/**
 * The lead media types an article row keeps: "image", "video" or "gallery".
 */
object LeadMedia {
    const val IMAGE = "image"
    const val VIDEO = "video"
    const val GALLERY = "gallery"

    /**
     * A missing or unknown type reads as an image, the plain teaser.
     */
    @JvmStatic
    fun parseType(type: String?): String = when (type?.lowercase()) {
        VIDEO -> VIDEO
        GALLERY -> GALLERY
        else -> IMAGE
    }
}
