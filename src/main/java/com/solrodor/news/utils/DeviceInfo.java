package com.solrodor.news.utils;

import com.walesonline.BuildConfig;

/**
 * The installed build's version, as the build gives it.
 */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    public static int getVersionCode() {
        return BuildConfig.VERSION_CODE;
    }

    public static String getBuildName() {
        return BuildConfig.VERSION_NAME;
    }
}
