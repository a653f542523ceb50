package com.jaltevio.data.news.db.content

/**
 * Reference to the [ImageContentDbo.templateUrl] property.
 */
internal object TemplateUrlProperty {
    val instance = ImageContentDbo::templateUrl
}
