package com.jaltevio.domain.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A topic of the feed: its key, the address of its article list (asked for [count] articles when above
 * zero) and the ETag of the last answer.
 */
@Parcelize
data class Topic(
    val key: String,
    val id: String = "",
    val name: String = "",
    val url: String = "",
    val count: Int = 0,
    val eTag: String? = null,
    val isSelected: Boolean = false,
    val isPodcast: Boolean = false,
    val isSubscriptionRequired: Boolean = false,
    val ads: Ads? = null,
) : Parcelable {
    /** The topic's ad targeting: the category its articles' ads are asked for under. */
    @Parcelize
    data class Ads(val categoryId: String? = null) : Parcelable
}
