/*
 * ZoomableImageView extends a_2 and, after the superclass's q runs, passes the current scale to
 * one optional listener.
 */
package com.jaltevio.gallery.detail

import android.content.Context
import android.util.AttributeSet
import it.sephiroth.android.library.imagezoom.a_2

internal class ZoomableImageView(context: Context, attrs: AttributeSet?) : a_2(context, attrs) {

    private var zoomListener: ZoomChangedListener? = null

    override fun q() {
        super.q()

        // With no listener set nothing is reported; setting a new listener replaces the old one
        // and passing null detaches it.
        zoomListener?.onZoomChanged(scale)
    }

    fun setOnZoomChangedListener(onZoomChangedListener: ZoomChangedListener?) {
        zoomListener = onZoomChangedListener
    }
}
