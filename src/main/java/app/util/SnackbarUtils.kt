/*
 * Shows short messages at the bottom of a screen.
 */
package app.util

import android.view.View
import com.google.android.material.snackbar.Snackbar

object SnackbarUtils {

    @JvmStatic
    fun show(view: View, message: String) {
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show()
    }
}
