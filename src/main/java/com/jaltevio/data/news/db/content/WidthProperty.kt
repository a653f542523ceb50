package com.jaltevio.data.news.db.content

/**
 * Reference to the [ImageContentDbo.width] property.
 */
internal object WidthProperty {
    val instance = ImageContentDbo::width
}
