package com.solrodor.library;

/**
 * What the data layer needs to know about the device.
 */
public class DeviceConfig {
    public final boolean isTablet;

    public DeviceConfig(boolean isTablet) {
        this.isTablet = isTablet;
    }

    public boolean isTablet() {
        return isTablet;
    }
}
