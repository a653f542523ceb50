package dateformat

import android.text.format.DateUtils

/** A teaser's date: how long ago it was published ("5 minutes ago"). */
class TeaserDateFormatter {
    fun getTeaserDate(millis: Long): String =
        DateUtils.getRelativeTimeSpanString(millis, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString()
}
