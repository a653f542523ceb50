package com.solrodor.library.utils.device;

import android.content.Context;

/**
 * This class attempts to estimate device release year by comparing some hardware specs
 * (total memory, CPU cores and CPU frequency) against fixed thresholds.
 */
public class ReleaseYearEstimator {
    private static volatile Integer cachedReleaseYear = null;

    public static int getReleaseYear(final Context context) {
        if (cachedReleaseYear == null) {
            synchronized (ReleaseYearEstimator.class) {
                if (cachedReleaseYear == null) {
                    cachedReleaseYear = estimateReleaseYear(context);
                }
            }
        }

        return cachedReleaseYear;
    }

    private static int estimateReleaseYear(final Context context) {
        final long memoryBytes = DeviceHardware.getTotalMemory(context);

        if (memoryBytes == -1) {
            // unable to obtain total amount of memory
            return -1;
        } else if (memoryBytes <= 768 * 1024 * 1024L) {  // <= 768 mb
            final int cores = DeviceHardware.getCpuCores();

            return cores <= 1 ? 2009 : 2010;
        } else if (memoryBytes <= 1024 * 1024 * 1024L) { // <= 1 gb
            final int frequencyKhz = DeviceHardware.getCpuFrequency();

            return frequencyKhz < 1300000 ? 2011 : 2012;
        } else if (memoryBytes <= 1536 * 1024 * 1024L) { // <= 1.5 gb
            final int frequencyKhz = DeviceHardware.getCpuFrequency();

            return frequencyKhz >= 1800000 ? 2013 : 2012;
        } else if (memoryBytes <= 2 * 1024 * 1024 * 1024L) { // <= 2 gb
            return 2013;
        } else if (memoryBytes <= 3 * 1024 * 1024 * 1024L) { // <= 3 gb
            return 2014;
        } else if (memoryBytes <= 5 * 1024 * 1024 * 1024L) { // <= 5 gb
            return 2015;
        } else {
            return 2016;
        }
    }
}
