/*
 * Pairs an int id with a name; as a data class, equality compares both. It is parcelled as an int
 * followed by a string, which Creator reads back in the same order.
 */
package com.solrodor.library.data.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class Tag(val id: Int, val name: String) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(p: Parcel, flags: Int) {
        p.writeInt(id)
        p.writeString(name)
    }

    class Creator : Parcelable.Creator<Tag> {
        override fun createFromParcel(p: Parcel): Tag {
            // The !! throws if the parcel held a null name.
            return Tag(p.readInt(), p.readString()!!)
        }

        override fun newArray(size: Int): Array<Tag?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Tag> = Creator()
    }
}
