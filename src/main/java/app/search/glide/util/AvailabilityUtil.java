/*
 * Reports connectivity from the system ConnectivityManager's active network, giving false when
 * either the service or an active network is missing.
 */
package app.search.glide.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a network connection.
 */
public final class AvailabilityUtil {

    /**
     * Private, so the class is used only through its static method.
     */
    private AvailabilityUtil() {
    }

    public static boolean isAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
