/*
 * Implements DateFormatter by parsing and formatting dates with a pattern from a string resource
 * in the default locale, and passes human-readable output to RelativeTimeFormatter. parseDate and
 * isValidDate share the same parser.
 */
package com.solrodor.news.utils.timestamps;

import android.content.Context;

import com.alsazo.account.DateFormatter;
import com.walesonline.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateConverter implements DateFormatter {
    private RelativeTimeFormatter relativeFormatter;
    private SimpleDateFormat dateFormat;

    public DateConverter(Context context, RelativeTimeFormatter relativeFormatter) {
        this.relativeFormatter = relativeFormatter;
        String pattern = context.getString(R.string.trinity_mirror_format_pattern);
        this.dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
    }

    private Date parseDate2(String date) throws ParseException {
        return dateFormat.parse(date);
    }

    @Override
    public Date parseDate(String date) {
        try {
            return parseDate2(date);
        } catch (ParseException e) {
            // A string that fails to parse yields the current time instead of an exception.
            return Calendar.getInstance().getTime();
        }
    }

    @Override
    public String formatWithPattern(Date date) {
        return dateFormat.format(date);
    }

    @Override
    public boolean isValidDate(String date) {
        // Null is rejected here, before parsing.
        if (date == null) {
            return false;
        }

        try {
            parseDate2(date);
        } catch (ParseException e) {
            return false;
        }
        return true;
    }

    @Override
    public String formatDate(Date date) {
        // Returns relative text, such as a pluralized count of minutes, rather than the pattern
        // format.
        return relativeFormatter.format(date);
    }
}
