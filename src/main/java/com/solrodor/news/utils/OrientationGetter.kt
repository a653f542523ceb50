/*
 * Reads the current configuration orientation and, as a function object, serves as
 * ViewWidthProviderImpl's default orientation source.
 */
package com.solrodor.news.utils

import android.content.res.Resources

internal object OrientationGetter : (Resources) -> Int {
    fun getOrientation(resources: Resources): Int = resources.configuration.orientation
    override fun invoke(resources: Resources): Int = getOrientation(resources)
}
