package sdkcore.internal.common.device;

import android.content.Context;
import android.os.Build;

/**
 * Whether the device runs an Android version the SDK supports (API 16 and later).
 */
public class DeviceSupport {
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isSupported(Context context) {
        return context != null && isSupported();
    }
}
