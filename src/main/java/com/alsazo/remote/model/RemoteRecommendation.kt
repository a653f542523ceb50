package com.alsazo.remote.model

import java.io.Serializable

/**
 * One article recommended for another, as the recommendations endpoint lists it.
 */
data class RemoteRecommendation(
        val title: String,
        val socialHeadline: String,
        val tags: List<String>,
        val url: String,
        val leadtext: String,
        val hasVideo: Boolean,
        val type: String,
        val lastModified: Long,
        val image: Image
) : Serializable {

    data class Image(val caption: String, val altText: String, val href: String) : Serializable
}
