/*
 * Stateless content item carrying only its fixed type string. The Parcel holds one placeholder int
 * that the CREATOR reads and discards.
 */
package com.jaltevio.article.fragment.adapter.content

import android.os.Parcel
import android.os.Parcelable
import com.jaltevio.domain.model.content.Content

class TaboolaFeedTitleContent : Content(CONTENT_TYPE) {

    companion object {
        const val CONTENT_TYPE = "article-detail-taboola-feed-title"

        @JvmField
        val CREATOR = object : Parcelable.Creator<TaboolaFeedTitleContent> {
            override fun createFromParcel(parcel: Parcel) =
                TaboolaFeedTitleContent().also { parcel.readInt() } // dummy data

            override fun newArray(size: Int): Array<TaboolaFeedTitleContent?> = arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1) // dummy data
    }
}
