package com.jaltevio.data.news.db.content

/**
 * Reference to the [ImageContentDbo.galleryParent] property.
 */
internal object GalleryParentProperty {
    val instance = ImageContentDbo::galleryParent
}
