package com.jaltevio.data.news.db.content

/**
 * Reference to the [ImageContentDbo.height] property.
 */
internal object HeightProperty {
    val instance = ImageContentDbo::height
}
