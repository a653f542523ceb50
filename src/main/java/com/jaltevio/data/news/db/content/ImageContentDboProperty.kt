package com.jaltevio.data.news.db.content

/**
 * Reference to the [ContentDbo.imageContentDbo] property.
 */
internal object ImageContentDboProperty {
    val instance = ContentDbo::imageContentDbo
}
