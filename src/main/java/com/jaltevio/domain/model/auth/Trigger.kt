package com.jaltevio.domain.model.auth

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** What set off a sign-in (an [SsoEventOrigin] carries it). */
sealed class Trigger : Parcelable {

    class NotSet private constructor() : Trigger() {
        companion object {
            @JvmField
            val instance = NotSet()
            @JvmField
            val CREATOR = object : Parcelable.Creator<NotSet> {
                override fun createFromParcel(parcel: Parcel): NotSet = instance
                override fun newArray(size: Int) = arrayOfNulls<NotSet>(size)
            }
        }
        override fun describeContents() = 0
        override fun writeToParcel(out: Parcel, flags: Int) = Unit
    }

    /** A screen that offers the sign-in, such as the subscription offer. */
    @Parcelize
    data object Screen : Trigger()
}
