package com.jaltevio.data.news.db.content

/**
 * Reference to the [ImageContentDbo.title] property.
 */
internal object TitleProperty {
    val instance = ImageContentDbo::title
}
