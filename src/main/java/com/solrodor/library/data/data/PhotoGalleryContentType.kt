package com.solrodor.library.data.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A photo gallery block with its cover image and its images.
 */
@Parcelize
class PhotoGalleryContentType(
        var galleryId: String? = null,
        var galleryTitle: String? = null,
        var coverImageAltText: String? = null,
        var coverImageCaption: String? = null,
        var coverImageCredit: String? = null,
        var coverImageHeight: Int = 0,
        var coverImageWidth: Int = 0,
        var coverImageUrl: String? = null,
        var images: List<ImageContentType> = emptyList()
) : Parcelable
