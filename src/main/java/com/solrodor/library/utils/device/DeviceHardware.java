/*
 * Static readers of device hardware figures. Each returns UNKNOWN (-1) when the value cannot be
 * read.
 */
package com.solrodor.library.utils.device;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads the device's memory, CPU core count and top CPU frequency.
 */
public final class DeviceHardware {

    public static final int UNKNOWN = -1;

    private DeviceHardware() {
    }

    public static long getTotalMemory(Context context) {
        // The system service can be absent, in which case the method returns UNKNOWN.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return UNKNOWN;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        // totalMem is the total RAM in bytes.
        return info.totalMem;
    }

    public static int getCpuCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * The highest maximum frequency among the cores, in kHz, or UNKNOWN.
     */
    public static int getCpuFrequency() {
        // Starts at UNKNOWN, so the method returns -1 when no core's file could be read.
        int max = UNKNOWN;
        // The loop checks cores 0 to availableProcessors()-1, reading each core's cpufreq file.
        for (int i = 0; i < getCpuCores(); i++) {
            File file = new File("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq");
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                String line = reader.readLine();
                if (line != null) {
                    // The file holds a frequency in kHz. The maximum over all readable cores is
                    // kept.
                    max = Math.max(max, Integer.parseInt(line.trim()));
                }
            } catch (IOException | NumberFormatException e) {
                // this core gives no frequency
            }
        }
        return max;
    }
}
