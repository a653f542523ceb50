package com.jaltevio.data.news.db.content

/**
 * Reference to the [GalleryContentDbo.images] property.
 */
internal object ImagesProperty {
    val instance = GalleryContentDbo::images
}
