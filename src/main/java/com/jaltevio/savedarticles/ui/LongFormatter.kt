/*
 * Formats a long value as a teaser date through the fragment's timeFormatter.
 */
package com.jaltevio.savedarticles.ui

internal class LongFormatter(
    private val fragment: SavedArticlesFragment,
) : (Long) -> String {

    override fun invoke(value: Long): String =
        fragment.timeFormatter.getTeaserDate(value)
}
