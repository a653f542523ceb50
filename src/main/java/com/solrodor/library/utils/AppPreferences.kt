package com.solrodor.library.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * The data layer's own preferences file.
 */
class AppPreferences(context: Context) {

    val preferences: SharedPreferences = context.getSharedPreferences("library_preferences", Context.MODE_PRIVATE)
}
