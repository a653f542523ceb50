/*
 * Wraps an optional advertising feature and parcels it as a presence flag followed, when present,
 * by the feature's own fields.
 */
package com.jaltevio.domain.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep
import kotlinx.parcelize.parcelableCreator

@Keep
data class Commercial(
    val advertisingFeature: AdvertisingFeature?
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        if (advertisingFeature == null) {
            // A 0 flag tells createFromParcel to skip the nested read and restore null.
            out.writeInt(0)
        } else {
            out.writeInt(1)
            advertisingFeature.writeToParcel(out, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Commercial> = object : Parcelable.Creator<Commercial> {
            override fun createFromParcel(parcel: Parcel): Commercial {
                return Commercial(
                    if (parcel.readInt() == 0) null else parcelableCreator<AdvertisingFeature>().createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<Commercial?> {
                return arrayOfNulls(size)
            }
        }
    }
}
