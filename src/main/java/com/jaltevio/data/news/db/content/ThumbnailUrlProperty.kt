package com.jaltevio.data.news.db.content

/**
 * Reference to the [ImageContentDbo.thumbnailUrl] property.
 */
internal object ThumbnailUrlProperty {
    val instance = ImageContentDbo::thumbnailUrl
}
