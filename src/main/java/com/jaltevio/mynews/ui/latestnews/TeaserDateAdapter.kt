/*
 * Exposes the formatter's getTeaserDate as a plain Long-to-String function.
 */
package com.jaltevio.mynews.ui.latestnews

import dateformat.TeaserDateFormatter

internal class TeaserDateAdapter(private val formatter: TeaserDateFormatter) : (Long) -> String by formatter::getTeaserDate
