/*
 * Reports whether the fragment's current configuration is landscape, reading it on each call.
 */
package com.jaltevio.mynews.ui.latestnews

import android.content.res.Configuration.ORIENTATION_LANDSCAPE

internal class IsLandscapeCheck(private val fragment: LatestNewsFragment) : () -> Boolean {
    override fun invoke(): Boolean = fragment.resources.configuration.orientation == ORIENTATION_LANDSCAPE
}
