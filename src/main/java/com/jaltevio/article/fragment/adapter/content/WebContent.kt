/*
 * Content item with no fields beyond its fixed type string. Parcelling writes one placeholder int
 * and reads it back.
 */
package com.jaltevio.article.fragment.adapter.content

import android.os.Parcel
import android.os.Parcelable
import com.jaltevio.domain.model.content.Content

class WebContent : Content(CONTENT_TYPE) {

    companion object {
        const val CONTENT_TYPE = "article-detail-web-content"

        @JvmField
        val CREATOR = object : Parcelable.Creator<WebContent> {
            override fun createFromParcel(parcel: Parcel) =
                WebContent().also { parcel.readInt() } // dummy data

            override fun newArray(size: Int): Array<WebContent?> = arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Must stay paired with the readInt in createFromParcel, because changing one side alone
        // misaligns the parcel.
        dest.writeInt(1) // dummy data
    }
}
