package com.solrodor.library.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * The article text size the user chose on the text-size screen: an offset in sp added to the
 * text sizes, kept under the same preference that [LibraryPreferences.getScale] reads.
 */
class TextSizePrefs(context: Context) {

    private val preferences: SharedPreferences =
            context.getSharedPreferences(LibraryPreferences.FILE_NAME, Context.MODE_PRIVATE)

    fun getTextSize(): Int = preferences.getInt(LibraryPreferences.KEY_TEXT_SCALE, 0)

    fun setTextSize(size: Int) = preferences.edit().putInt(LibraryPreferences.KEY_TEXT_SCALE, size).apply()
}
