package com.jaltevio.data.news.db.content

/**
 * Reference to the [ImageContentDbo.imageCredit] property.
 */
internal object ImageCreditProperty {
    val instance = ImageContentDbo::imageCredit
}
