/*
 * Reports whether the fragment's current orientation is landscape, read again on each call so
 * rotation is seen.
 */
package com.jaltevio.savedarticles.ui

import android.content.res.Configuration

internal class IsLandscape(
    private val fragment: SavedArticlesFragment,
) : () -> Boolean {
    override fun invoke(): Boolean =
        fragment.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
}
