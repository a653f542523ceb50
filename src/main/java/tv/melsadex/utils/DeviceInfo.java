package tv.melsadex.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * Static cache of device facts; most getters compute once and return the same value for the life
 * of the process.
 */
public class DeviceInfo {

    private static String versionName;
    private static String packageName;
    private static String sdkVersion;
    private static String deviceType = "mobile";
    private static String operatorName;
    private static String countryCode;
    private static String userAgent;
    private static DisplayMetrics displayMetrics;
    private static String networkType;
    private static String deviceModel;
    private static String locale;

    /**
     * @return the mobile device model
     */
    public static String getDeviceModel() {
        if (deviceModel == null) {
            deviceModel = Build.MANUFACTURER + " " + Build.MODEL;
        }
        return deviceModel;
    }

    /**
     * @return type of device (tablet or smartphone).
     */
    public static String getDeviceType(Context context) {
        // Not cached: the tablet flag comes from a resource that may differ by configuration, so
        // it is read on every call.
        boolean tablet = context.getResources().getBoolean(ResourceUtils.getResourceId(context, "bool", "melsadex_isTablet"));
        deviceType = tablet ? "tablet" : "smartphone";
        return deviceType;
    }

    private static String capitalize(String s) {
        // Null or empty input yields an empty string, never null.
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // When the model already starts with the manufacturer, the manufacturer is not repeated,
        // so "Acme Acme X" becomes "Acme X".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * @param context Application context to obtain information for the device.
     * @return the package name of the application
     */
    public static String getPackageName(Context context) {
        if (packageName == null) {
            packageName = context.getPackageName();
        }
        return packageName;
    }

    public static String getSdkName() {
        return "sdk-inapp";
    }

    /**
     * @param context Application context to obtain information for the device.
     * @return the version of the application as present in the AndroidManifest.xml file.
     */
    public static String getVersionName(Context context) {
        if (versionName == null) {
            try {
                versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                // Cached as "?" on lookup failure, so the lookup is not retried.
                versionName = "?";
            }
        }
        return versionName;
    }

    /**
     * @return the version of the Android device android.os.Build.VERSION.SDK_INT
     */
    public static String getSdkVersion() {
        if (sdkVersion == null) {
            sdkVersion = "" + Build.VERSION.SDK_INT;
        }
        return sdkVersion;
    }

    /**
     * @param context Application context to obtain information for the device.
     * @return name of the operator. For example, Orange F, SFR or Bouygues Telecom.
     */
    public static String getOperatorName(Context context) {
        if (operatorName == null) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            operatorName = tm.getNetworkOperatorName();
        }
        return operatorName;
    }

    /**
     * @param context Application context to obtain information for the device.
     * @return country code. Example : fr, uk or us
     */
    public static String getCountryCode(Context context) {
        if (countryCode == null) {
            countryCode = context.getResources().getConfiguration().locale.getCountry();
        }
        return countryCode;
    }

    /**
     * @param context Application context to obtain information for the device.
     * @return the locale of the device.
     */
    public static String getLocale(Context context) {
        // Stays null if the configuration has no locale, and is then retried on the next call.
        if (locale == null && context.getResources().getConfiguration().locale != null) {
            locale = context.getResources().getConfiguration().locale.toString();
        }
        return locale;
    }

    /**
     * @param context Application context to obtain information for the device.
     * @return user agent with application name, version, device model and version of Android.
     */
    public static String getUserAgent(Context context) {

        // Without a context and nothing cached, only the system agent is returned and nothing is
        // cached, so a later call with a context still builds the full agent.
        if (context == null && userAgent == null) {
            return System.getProperty("http.agent");
        }

        if (userAgent == null) {
            // For example "Dalvik/x (...) com.example.app/1.2", the package and version appended
            // after the system agent.
            userAgent = System.getProperty("http.agent") + " " + getPackageName(context) + "/" + getVersionName(context);
        }

        return userAgent;
    }

    /**
     * @param context Application context to obtain information for the device
     * @return the display metrics of the current device
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        if (displayMetrics == null) {
            displayMetrics = context.getResources().getDisplayMetrics();
        }
        return displayMetrics;
    }

    public static String getNetworkType(Context context) {

        // Only a non-empty cached value short-circuits; the result is cached once computed, so
        // later connection changes are not seen.
        if(networkType != null && !networkType.isEmpty()) {
            return networkType;
        }

        // Local variable shadows the static field; the static field is written only at the end.
        String networkType;

        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if (activeNetwork != null && activeNetwork.isConnected()) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                networkType = "wifi";
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                switch (activeNetwork.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        networkType = "2g";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        networkType = "3g";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        networkType = "4g";
                        break;
                    // Mobile subtypes not listed here, including ones newer than LTE, report
                    // "unknown".
                    default:
                        networkType = "unknown";
                        break;
                }
            } else {
                networkType = "unknown";
            }
        } else {
            // No active or connected network reports "none", which is also cached.
            networkType = "none";
        }
        DeviceInfo.networkType = networkType;
        return DeviceInfo.networkType;
    }
}
