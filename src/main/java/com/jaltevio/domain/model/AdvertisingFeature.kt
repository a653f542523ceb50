/*
 * Parcelable pair of an advertiser's optional name and image URL, both nullable.
 */
package com.jaltevio.domain.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class AdvertisingFeature(
    val companyName: String?,
    val companyImageUrl: String?,
) : Parcelable
