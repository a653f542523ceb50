package com.solrodor.library.utils

import android.content.Context
import android.graphics.Typeface

/**
 * The typeface of a font family by name, made once per name and kept for the process.
 */
object TypefaceHelper {

    private val typefaces = HashMap<String, Typeface>()

    @JvmStatic
    @Synchronized
    fun getTypeface(context: Context, fontName: String): Typeface =
        typefaces.getOrPut(fontName) { Typeface.create(fontName, Typeface.NORMAL) }
}
