package utils

import android.app.Activity

/** Whether the device is a tablet (its smallest width is at least 600dp). */
fun Activity.isTablet(): Boolean = resources.configuration.smallestScreenWidthDp >= 600
