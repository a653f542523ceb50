package com.solrodor.library.data.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One image of a photo gallery, as read back from the database.
 */
@Parcelize
class ImageContentType(
        var altText: String? = null,
        var imageCredit: String? = null,
        var width: Int = 0,
        var height: Int = 0,
        var caption: String? = null,
        var cropName: String? = null,
        var link: String? = null
) : Parcelable
