/*
 * Converts between Date and text, and checks whether text parses.
 */
package com.alsazo.account;

import java.util.Date;

public interface DateFormatter {

    String formatWithPattern(Date date);

    String formatDate(Date date);

    Date parseDate(String date);

    boolean isValidDate(String date);
}
