// View bindings of the gallery screens' layouts, written as the Android plugin generates them.
package com.jaltevio.gallery.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.jaltevio.gallery.R

/**
 * Wraps a single-photo layout that is already inflated. Each view is looked up once at
 * construction, and an id missing from the layout fails there, because a null is assigned to a
 * non-null type.
 */
class FragmentPhotoGallerySinglePhotoBinding private constructor(private val rootView: View) : ViewBinding {
    val backButton: View = rootView.findViewById(R.id.backButton)
    val photoImage: ImageView = rootView.findViewById(R.id.photoImage)
    val tvPhotoDescription: TextView = rootView.findViewById(R.id.tvPhotoDescription)

    override fun getRoot(): View = rootView

    companion object {
        /**
         * Inflates nothing; it only wraps the view it is given.
         */
        fun bind(view: View) = FragmentPhotoGallerySinglePhotoBinding(view)
    }
}
