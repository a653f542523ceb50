/*
 * Content item keyed by a numeric id. The id becomes part of the type string and is the only value
 * parcelled.
 */
package com.jaltevio.article.fragment.adapter.content

import android.os.Parcel
import android.os.Parcelable
import com.jaltevio.domain.model.content.Content

/**
 * For itemId 4 the type passed to Content is CONTENT_TYPE followed by "-4", and the data class
 * equality also compares itemId.
 */
data class TaboolaFeedItemContent(private val itemId: Int) : Content(CONTENT_TYPE + "-" + itemId) {

    companion object {
        const val CONTENT_TYPE = "article-detail-taboola-feed-item"

        @JvmField
        val CREATOR = object : Parcelable.Creator<TaboolaFeedItemContent> {
            override fun createFromParcel(parcel: Parcel) = TaboolaFeedItemContent(parcel.readInt())
            override fun newArray(size: Int): Array<TaboolaFeedItemContent?> = arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(itemId)
    }
}
