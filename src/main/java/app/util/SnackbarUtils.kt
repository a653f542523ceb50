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

    /** A screen that shows a list's messages and errors in its snackbar. */
    interface Callback {
        fun showMessage(message: String)

        fun showError(message: String)
    }
}
