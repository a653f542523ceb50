/*
 * Turns the distance between a Date and now into short text in minutes, hours or days, using
 * strings loaded once in the constructor. format measures whole elapsed minutes, picks a unit by
 * thresholds and passes the count to pluralize.
 */
package com.solrodor.news.utils.timestamps;

import android.content.Context;
import android.content.res.Resources;

import com.walesonline.R;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class RelativeTimeFormatter {
    private final String justNow;
    private final String minutesOne;
    private final String minutesMany;
    private final String hoursOne;
    private final String hoursMany;
    private final String daysOne;
    private final String daysMany;

    public RelativeTimeFormatter(Context context) {
        Resources resources = context.getResources();

        justNow = resources.getString(R.string.just_now);
        minutesOne = resources.getString(R.string.minutes_one);
        minutesMany = resources.getString(R.string.minutes_many);
        hoursOne = resources.getString(R.string.hours_one);
        hoursMany = resources.getString(R.string.hours_many);
        daysOne = resources.getString(R.string.days_one);
        daysMany = resources.getString(R.string.days_many);
    }

    private String formatMinutes(int minutes) {
        return pluralize(minutes, justNow, minutesOne, minutesMany);
    }

    private static int toHours(int minutes) {
        return minutes / 60;
    }

    public String format(Date date) {
        final Date now = new Date();
        // The absolute value makes future dates format the same as past ones, and TimeUnit.convert
        // truncates, so 90 seconds counts as 1 minute.
        final int delta = elapsedMinutes(date, now);

        // Example: 0 minutes gives justNow alone, 1 gives "1 " plus minutesOne, and 45 gives "45 "
        // plus minutesMany.
        if (delta <= 59) {
            return formatMinutes(delta);
        }
        final int deltaHours = toHours(delta);

        if (deltaHours <= 23) {
            return formatHours(deltaHours);
        }

        // Reached only when deltaHours is 24, which is also shown in hours, as "24 " plus
        // hoursMany.
        if (deltaHours < 25) {
            return formatHours(deltaHours);
        }


        // Anything 25 hours or more away yields a whole-day count.
        return pluralize(deltaHours / 24, daysOne, daysOne, daysMany);
    }

    private String formatHours(int hours) {
        return pluralize(hours, hoursOne, hoursOne, hoursMany);
    }

    private static long elapsedUnits(Date from, Date to, TimeUnit units) {
        long diff = to.getTime() - from.getTime();
        return units.convert(diff, TimeUnit.MILLISECONDS);
    }

    private static int elapsedMinutes(Date from, Date to) {
        return (int) Math.abs(RelativeTimeFormatter.elapsedUnits(from, to, TimeUnit.MINUTES));
    }

    /**
     * For days, deltaHours / 24 truncates, so 30 hours gives "1 " plus daysOne and 50 hours gives
     * "2 " plus daysMany. Case 0 prints no number and is reached only for minutes.
     */
    private static String pluralize(int n, String singular, String plural, String many) {
        switch (n) {
            case 0:
                return singular;
            case 1:
                return n + " " + plural;
            default:
                return n + " " + many;
        }
    }
}
