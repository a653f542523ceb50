/*
 * Turns a timestamp into a label using the fragment's timeFormatter, which is read on each call.
 */
package com.jaltevio.topic.ui.homefeed

internal class TimestampFormatter(private val fragment: HomeFeedFragment) : (Long) -> String {
  override fun invoke(p1: Long): String {
    return formatLabel(p1)
  }

  fun formatLabel(timestamp: Long): String = fragment.timeFormatter.format(timestamp)
}
