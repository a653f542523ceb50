/*
 * Implements TimestampFormatter for epoch-millisecond timestamps: relative text comes from
 * RelativeTimeFormatter, and absolute text comes from a fixed day/month/year hour:minute pattern.
 */
package com.solrodor.news.utils.timestamps;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ShortDateTimeFormatter implements TimestampFormatter {
    private RelativeTimeFormatter relativeFormatter;
    private SimpleDateFormat dateFormat;

    public ShortDateTimeFormatter(RelativeTimeFormatter relativeFormatter) {
        this.relativeFormatter = relativeFormatter;
        // The pattern gives an unpadded day, a two-digit month and year, and 24-hour time, in the
        // device's default time zone.
        this.dateFormat = new SimpleDateFormat("d/MM/yy HH:mm", Locale.UK);
    }

    private String relativeDate(long mills) {
        final Date date = new Date(mills);

        return this.relativeFormatter.format(date);
    }

    @Override
    public String formatRelative(long mills) {
        return relativeDate(mills);
    }

    @Override
    public String formatAbsolute(long mills) {
        final Date date = new Date(mills);

        return this.dateFormat.format(date).toUpperCase(Locale.UK);
    }
}
