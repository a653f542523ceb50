/*
 * Marks a locked spot in the article content with one Type, which is parcelled as the constant's
 * name.
 */
package com.jaltevio.article.fragment.adapter.content

import android.os.Parcel
import android.os.Parcelable
import com.jaltevio.domain.model.content.Content

data class LockedContent(val type: Type) : Content(CONTENT_TYPE) {
    enum class Type {
        NONE,
        PAYWALL,
        PREMIUM_ARTICLE
    }

    companion object {
        const val CONTENT_TYPE = "article-detail-locked"

        @JvmField
        val CREATOR = object : Parcelable.Creator<LockedContent> {
            // Reads the name that writeToParcel wrote. A null string throws on !!, and a name that
            // matches no constant makes valueOf throw.
            override fun createFromParcel(parcel: Parcel) =
                LockedContent(Type.valueOf(parcel.readString()!!))

            override fun newArray(size: Int): Array<LockedContent?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type.name)
    }
}
