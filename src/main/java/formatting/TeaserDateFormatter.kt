package formatting

/** A teaser's date as the home feed shows it. */
class TeaserDateFormatter(private val formatter: dateformat.TeaserDateFormatter = dateformat.TeaserDateFormatter()) {
    fun format(millis: Long): String = formatter.getTeaserDate(millis)
}
