/*
 * Holds an author's id, name, image URL, bio and follow state, and carries them across a Parcel:
 * writeToParcel writes the four strings and then the flag, and Creator reads them back in that
 * same order. copy returns a new instance that differs only in the follow flag.
 */
package com.solrodor.library.data.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
class Author(val authorId: String?, val authorName: String?, val authorImageUrl: String?,
             val authorBio: String?, var isFollowed: Boolean) : Parcelable {

    /**
     * Returns false when the id is null, empty, or the literal text "null" in any letter case.
     */
    fun hasAuthorId(): Boolean {
        return !(authorId.isNullOrEmpty() || authorId.equals("null", true))
    }

    override fun describeContents() = 0

    override fun writeToParcel(p: Parcel, flags: Int) {
        p.writeString(authorId)
        p.writeString(authorName)
        p.writeString(authorImageUrl)
        p.writeString(authorBio)
        // The flag is stored as 1 or 0, and createFromParcel treats any nonzero int as true.
        p.writeInt(if (isFollowed) 1 else 0)
    }

    class Creator : Parcelable.Creator<Author> {
        override fun createFromParcel(p: Parcel): Author {
            return Author(p.readString(), // id
                    p.readString(), // name
                    p.readString(), // image
                    p.readString(), // bio
                    p.readInt() != 0) // followed
        }

        override fun newArray(size: Int): Array<Author?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Author> = Creator()

        @JvmStatic
        fun copy(author: Author, isFollowed: Boolean): Author {
            return Author(author.authorId, author.authorName, author.authorImageUrl, author.authorBio, isFollowed)
        }
    }
}
