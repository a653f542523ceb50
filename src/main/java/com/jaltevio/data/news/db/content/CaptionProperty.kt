package com.jaltevio.data.news.db.content

/**
 * Reference to the [ImageContentDbo.caption] property.
 */
internal object CaptionProperty {
    val instance = ImageContentDbo::caption
}
