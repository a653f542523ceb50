package com.solrodor.library.data.jobs;

/**
 * Job priorities; a higher value runs first. dynamicVeryHigh keeps rising, so the latest article
 * the user opened ranks above the earlier ones.
 */
public final class Priority {
    public static final int LOW = 0;
    public static final int MID = 500;
    public static final int HIGH = 1000;
    public static final int VERY_HIGH = 10000;

    public static int dynamicVeryHigh = VERY_HIGH;

    private Priority() {
    }
}
