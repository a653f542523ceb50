/*
 * Formats epoch-millisecond timestamps as relative or absolute display text.
 */
package com.solrodor.news.utils.timestamps;

public interface TimestampFormatter {
    String formatRelative(long milis);

    String formatAbsolute(long mills);
}
