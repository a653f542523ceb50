package theme

import android.content.Context
import android.content.res.Configuration

/** Whether the context shows the night theme. */
val Context.isDarkTheme: Boolean
    @JvmName("isNightTheme") get() = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

fun Context.isDarkTheme(): Boolean = isDarkTheme
