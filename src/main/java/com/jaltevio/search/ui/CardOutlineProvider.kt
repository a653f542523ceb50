/*
 * Supplies an outline that is a rectangle covering the whole view except a top strip whose height
 * is the card_elevation dimension, read from resources on each call.
 */
package com.jaltevio.search.ui

import android.annotation.SuppressLint
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import com.walesonline.R

class CardOutlineProvider internal constructor() : ViewOutlineProvider() {

    @SuppressLint("NewApi")
    override fun getOutline(view: View, outline: Outline) {
        val offsetTop = view.resources.getDimensionPixelSize(R.dimen.card_elevation)
        val width = view.width
        val height = view.height

        // Left top right bottom.
        outline.setRect(0, offsetTop, width, height)
    }
}
