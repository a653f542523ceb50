package com.jaltevio.data.news.db.content

/**
 * Reference to the [ContentDbo.instagramContentDbo] property.
 */
internal object InstagramContentProperty {
    val instance = ContentDbo::instagramContentDbo
}
