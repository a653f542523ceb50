package com.solrodor.library.utils;

import android.text.TextUtils;

import java.util.List;

/**
 * Text helpers of the library.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * Joins the items with the separator between them: ["a", "b"] with ", " gives "a, b".
     */
    public static String join(List<? extends CharSequence> items, String separator) {
        return TextUtils.join(separator, items);
    }
}
