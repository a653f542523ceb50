/*
 * Lists subscription entry points, each with a string key, and lets them pass through a Parcel by
 * writing the constant's name and restoring it with valueOf.
 */
package com.jaltevio.domain.util

import android.os.Parcel
import android.os.Parcelable

enum class SubscriptionTrigger(val key: String) : Parcelable {
    NEWS_DIGEST("news_digest"),
    EXCLUSIVE_OFFERS("exclusive_offer"),
    TEXT_2_SPEECH("text_to_speech"),
    AD_FREE("ad_free"),
    MEN_EDIT("men_edit"),
    CROSSWORDS("crosswords"),
    UNLIMITED_ARTICLES("unlimited_articles"),
    SETTINGS("settings"),
    PREMIUM("premium");

    /**
     * The constant's name is written, not key, so createFromParcel must match names.
     */
    override fun writeToParcel(dest: Parcel, value: Int) {
        dest.writeString(name)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SubscriptionTrigger> {
        override fun createFromParcel(source: Parcel): SubscriptionTrigger =
            valueOf(source.readString()!!)

        override fun newArray(size: Int): Array<SubscriptionTrigger?>  = arrayOfNulls(size)
    }
}
