/*
 * Holds an author's profile fields and follow flag and makes them Parcelable, so writeToParcel and
 * CREATOR must handle the same seven values in the same order.
 */
package com.jaltevio.domain.model

import android.os.Parcel
import android.os.Parcelable

data class Author(
    val authorId: String,
    val authorName: String,
    val authorImageUrl: String?,
    val jobTitle: String?,
    val authorBio: String?,
    var isFollowed: Boolean,
    val orderIndex: Long
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(authorId)
        out.writeString(authorName)
        out.writeString(authorImageUrl)
        out.writeString(jobTitle)
        out.writeString(authorBio)
        // Stored as 1 or 0; createFromParcel treats any nonzero int as true.
        out.writeInt(if (isFollowed) 1 else 0)
        out.writeLong(orderIndex)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * False for an empty id or the literal text null in any letter case, so "NULL" and "Null" are
     * both rejected.
     */
    fun isAuthorIdValid() = authorId.isNotEmpty() && !authorId.equals("null", true)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Author> = object : Parcelable.Creator<Author> {
            override fun createFromParcel(parcel: Parcel): Author {
                return Author(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readLong()
                )
            }

            override fun newArray(size: Int): Array<Author?> {
                return arrayOfNulls(size)
            }
        }
    }
}
