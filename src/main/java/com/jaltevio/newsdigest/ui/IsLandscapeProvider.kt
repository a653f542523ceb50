/*
 * Reports whether the fragment's current configuration is landscape, read fresh on every call.
 */
package com.jaltevio.newsdigest.ui

import android.content.res.Configuration

class IsLandscapeProvider(private val fragment: NewsDigestFragment) : () -> Boolean {
    override fun invoke(): Boolean =
        fragment.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
}
