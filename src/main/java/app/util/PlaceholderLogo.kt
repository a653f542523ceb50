/*
 * Wraps the Drawable used as a white app logo placeholder.
 */
package app.util

import android.graphics.drawable.Drawable

data class PlaceholderLogo(val drawable: Drawable)
