package com.jaltevio.data.news.db.content

/**
 * Reference to the [ImageContentDbo.url] property.
 */
internal object UrlProperty {
    val instance = ImageContentDbo::url
}
