package theme

import android.content.Context

/** Whether the context shows the night theme. */
fun isDarkMode(context: Context): Boolean = context.isDarkTheme
