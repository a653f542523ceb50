package formatting

import android.content.res.Resources
import android.text.format.DateUtils
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

/** An episode's length and publishing date, as the full-screen podcast player shows them. */
object DurationFormatter {
    /** A clock length ("1:02:05", "02:05") in minutes ("62 min"); any other text as it is. */
    fun format(duration: String): String {
        val parts = duration.split(":").map { it.toIntOrNull() ?: return duration }
        val seconds = parts.fold(0) { total, part -> total * 60 + part }
        return "${(seconds + 30) / 60} min"
    }

    /** Whole seconds as a clock length: "1:02:05", "02:05". */
    fun formatSeconds(seconds: Int): String = DateUtils.formatElapsedTime(seconds.toLong())

    /** An ISO date ("2024-03-01T08:00:00Z", or its day alone) as a long or a short date. */
    class DateFormatter {
        fun format(resources: Resources, date: String): String = format(resources, date, DateFormat.LONG)

        fun formatShort(resources: Resources, date: String): String = format(resources, date, DateFormat.SHORT)

        private fun format(resources: Resources, date: String, style: Int): String {
            val locale = resources.configuration.locales[0] ?: Locale.UK
            val parsed = runCatching { SimpleDateFormat("yyyy-MM-dd", Locale.UK).parse(date.take(10)) }.getOrNull() ?: return date
            return DateFormat.getDateInstance(style, locale).format(parsed)
        }
    }
}
