package com.alsazo.commenting;

/**
 * SQLite keeps booleans as integers: 1 is true, anything else false.
 */
public final class IntBooleanConverter {
    private IntBooleanConverter() {
    }

    public static boolean toBoolean(int value) {
        return value == 1;
    }

    public static int toInt(boolean value) {
        return value ? 1 : 0;
    }
}
