package utils

import android.os.Build

/** The device's Android version. */
object SdkVersion {
    fun isAtLeast(version: Int): Boolean = Build.VERSION.SDK_INT >= version
}
