/*
 * Formats and parses dates with one SimpleDateFormat pattern read from a string resource, always
 * in the UK locale; formatDate and formatWithPattern give the same text. isValidDate and parseDate
 * share strict parsing, but parseDate returns the current time when parsing fails, so only
 * isValidDate tells bad input apart.
 */
package com.alsazo.account;

import android.content.Context;

import app.resources.strings.StringIds;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PatternDateFormatter implements DateFormatter {

    private final String pattern;


    public PatternDateFormatter(String pattern) {
        this.pattern = pattern;

    }

    public static PatternDateFormatter create(Context context) {
        String pattern = context.getString(StringIds.trinity_mirror_format_pattern);
        return new PatternDateFormatter(pattern);
    }

    /**
     * A new SimpleDateFormat is made on every call because that class is not thread safe. Parsing
     * is strict.
     */
    private Date parseStrict(String dateString) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.UK);
        // Non-lenient, so out-of-range parts such as month 13 fail instead of rolling into the
        // next year.
        format.setLenient(false);
        return format.parse(dateString);
    }

    @Override
    public String formatWithPattern(Date date) {
        DateFormat df = new SimpleDateFormat(pattern, Locale.UK);
        return df.format(date);
    }

    @Override
    public Date parseDate(String value) {
        try {
            return parseStrict(value);
        } catch (ParseException e) {
            // Unparsable text returns the current time instead of throwing.
            Calendar cal = Calendar.getInstance();
            return cal.getTime();
        }
    }

    @Override
    public boolean isValidDate(String dateStr) {
        if (dateStr == null) {
            return false;
        }

        try {
            parseStrict(dateStr);
        } catch (ParseException e) {
            return false;
        }
        return true;
    }

    @Override
    public String formatDate(Date date) {
        return formatWithPattern(date);
    }


}
