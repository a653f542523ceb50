package com.jaltevio.gallery.detail

import android.os.Bundle
import androidx.navigation.NavArgs
import com.jaltevio.domain.model.content.ImageContent

/** The single photo's argument (as Safe Args generates it). */
internal class PhotoGallerySinglePhotoFragmentArgs(val content: ImageContent) : NavArgs {
    companion object {
        @JvmStatic
        @Suppress("DEPRECATION")
        fun fromBundle(bundle: Bundle): PhotoGallerySinglePhotoFragmentArgs {
            bundle.classLoader = ImageContent::class.java.classLoader
            return PhotoGallerySinglePhotoFragmentArgs(bundle.getParcelable("content")!!)
        }
    }
}

/** What the photo says under it: its caption. */
internal val ImageContent.description: String get() = caption.orEmpty()
