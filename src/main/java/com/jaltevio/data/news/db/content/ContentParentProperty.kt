package com.jaltevio.data.news.db.content

/**
 * Reference to the [ImageContentDbo.contentParent] property.
 */
internal object ContentParentProperty {
    val instance = ImageContentDbo::contentParent
}
