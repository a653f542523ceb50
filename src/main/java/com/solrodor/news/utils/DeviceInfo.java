package com.solrodor.news.utils;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.walesonline.BuildConfig;

/**
 * The installed build's version, as the build gives it, and a description of the device (model,
 * Android version, screen) for feedback and the drawer.
 */
public final class DeviceInfo {

    private static volatile String screen = "";

    private DeviceInfo() {
    }

    public static int getVersionCode() {
        return BuildConfig.VERSION_CODE;
    }

    public static String getBuildName() {
        return BuildConfig.VERSION_NAME;
    }

    /**
     * The version the app runs as now.
     */
    public static String current() {
        return getBuildName();
    }

    /**
     * Takes the screen's size and density from the given context.
     */
    public static void update(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screen = metrics.widthPixels + "x" + metrics.heightPixels + " " + metrics.densityDpi + "dpi";
    }

    public static String getDeviceDescription() {
        return "App " + getBuildName() + " (" + getVersionCode() + "), " + Build.MANUFACTURER + " " + Build.MODEL
                + ", Android " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")"
                + (screen.isEmpty() ? "" : ", " + screen);
    }

    public static void showDeviceDescription(Context context) {
        update(context);
        Toast.makeText(context, getDeviceDescription(), Toast.LENGTH_LONG).show();
    }
}
