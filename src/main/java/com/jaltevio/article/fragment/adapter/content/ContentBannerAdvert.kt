/*
 * Stands for the banner advert slot in an article as a Content that carries only its fixed item
 * id. It is recreated from parcels through the static CREATOR field.
 */
package com.jaltevio.article.fragment.adapter.content

import android.os.Parcel
import android.os.Parcelable
import com.jaltevio.domain.model.content.Content

class ContentBannerAdvert : Content("article-detail-ad-banner") {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // One placeholder int is written. The creator reads and discards it before building a new
        // instance, so the parcel's reads match its writes.
        dest.writeInt(1)
    }

    class ParcelCreator : Parcelable.Creator<ContentBannerAdvert> {
        override fun createFromParcel(source: Parcel): ContentBannerAdvert {
            source.readInt()
            return ContentBannerAdvert()
        }

        override fun newArray(size: Int): Array<ContentBannerAdvert?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ContentBannerAdvert> = ParcelCreator()
    }
}
