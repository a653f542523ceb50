package com.jaltevio.data.news.db.content

/**
 * Reference to the [ImageContentDbo.id] property.
 */
internal object ObjectIdProperty {
    val instance = ImageContentDbo::id
}
