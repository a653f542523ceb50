package com.alsazo.remote.model.content

import java.io.Serializable

/**
 * A content block that can also lead an article (image, video, gallery): it gives the teaser image
 * urls and the alternates of the image template.
 */
abstract class LeadMediaContent : ArticleContent(), Serializable {

    abstract fun getLargeImageUrl(): String

    abstract fun getSmallImageUrl(): String

    abstract fun getLeadMediaImageTemplateUrl(): String

    abstract fun getLeadMediaImageAlternates(): List<ContentImage.Alternate>
}
