/*
 * Wraps a video's brand-safety level, read from the brandsafety entry of the video's customFields
 * property, and offers it as a safety check and as the text for ad requests. When the fields are
 * absent or the value is empty or not a number, the shared UNKNOWN instance with level -1 is
 * returned.
 */
package com.solrodor.news.ui.video.brightcove

import com.brightcove.player.model.Video
import timber.log.Timber

class BrightcoveVideo(val level: Int) {

    /**
     * True only for levels above 1, so UNKNOWN (-1), 0 and 1 all count as not safe.
     */
    val isSafe: Boolean
        get() = level > CONTENT_SAFETY_LIMIT

    /** The brand-safety level as the pre-roll ad request carries it. */
    fun toSafetyMetaString(): String = level.toString()

    companion object {

        private const val CONTENT_SAFETY_LIMIT = 1

        private val UNKNOWN = BrightcoveVideo(-1)

        @JvmStatic
        fun fromVideo(video: Video): BrightcoveVideo {
            val customFields = getCustomFields(video)

            // A missing key interpolates as the text null, which fails to parse and ends as
            // UNKNOWN.
            return if (customFields != null) parseLevel("${customFields["brandsafety"]}") else UNKNOWN
        }

        private fun getCustomFields(video: Video): Map<*, *>? {
            return video.properties["customFields"] as Map<*, *>?
        }

        private fun parseLevel(level: String?): BrightcoveVideo =
            if (level.isNullOrEmpty()) {
                UNKNOWN
            } else {
                try {
                    BrightcoveVideo(level!!.trim().toInt())
                } catch (e: NumberFormatException) {
                    Timber.e("Unknown brand safety: %s", level)
                    UNKNOWN
                }
            }

    }

}
