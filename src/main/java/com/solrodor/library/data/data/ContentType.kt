package com.solrodor.library.data.data

/**
 * Content block types as stored in the database; video blocks keep their provider as sub-type.
 */
enum class ContentType(val value: String) {
    PARAGRAPH("paragraph"),
    IMAGE("image"),
    PHOTO_GALLERY("gallery"),
    VIDEO("video"),
    TWITTER("twitter"),
    INSTAGRAM("instagram"),
    EMBEDDED("embed"),
    LIVE_EVENT("live-event"),
    PODCAST("podcast"),
    BRIGHTCOVE_VIDEO("brightcove"),
    YOUTUBE_VIDEO("youtube");

    fun isContentType(type: String?): Boolean = value.equals(type, ignoreCase = true)

    override fun toString(): String = value
}
