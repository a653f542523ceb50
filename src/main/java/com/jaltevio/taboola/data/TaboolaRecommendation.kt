package com.jaltevio.taboola.data

/**
 * One recommendation of the Taboola feed: its title, link, thumbnails (the first is shown) and
 * the name of the brand behind it.
 */
data class TaboolaRecommendation(
        val name: String,
        val url: String,
        val thumbnail: List<Thumbnail>,
        val branding: String
) {
    data class Thumbnail(val url: String)
}
