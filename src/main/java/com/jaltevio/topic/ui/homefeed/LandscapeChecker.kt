/*
 * Reports whether the fragment's current configuration is landscape, reading it fresh on each
 * call.
 */
package com.jaltevio.topic.ui.homefeed

import android.content.res.Configuration

internal class LandscapeChecker(private val fragment: HomeFeedFragment) : () -> Boolean {
  override fun invoke(): Boolean =
    fragment.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
}
