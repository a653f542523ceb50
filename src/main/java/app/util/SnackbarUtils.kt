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

    /** A message raised by the offset, so that it shows above a bar along the bottom. */
    @JvmStatic
    fun show(view: View, message: String, bottomOffset: Int) {
        val snackbar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT)
        snackbar.view.translationY = -bottomOffset.toFloat()
        snackbar.show()
    }

    @JvmStatic
    fun showWithOffset(view: View, message: String, bottomOffset: Int) = show(view, message, bottomOffset)

    @JvmStatic
    fun showMessage(view: View, message: String) = show(view, message)

    /** A message whose background tells success (green), error (red) or warning (orange) apart. */
    @JvmStatic
    fun showSuccess(view: View, message: String) = showColored(view, message, 0xFF2E7D32.toInt())

    @JvmStatic
    fun showError(view: View, message: String) = showColored(view, message, 0xFFC62828.toInt())

    @JvmStatic
    fun showWarning(view: View, message: String) = showColored(view, message, 0xFFE65100.toInt())

    private fun showColored(view: View, message: String, color: Int) {
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).setBackgroundTint(color).show()
    }

    /** A message with one action button, shown until the action is taken or it times out. */
    @JvmStatic
    fun showWithAction(view: View, message: String, actionText: String, listener: View.OnClickListener) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).setAction(actionText, listener).show()
    }

    /** A screen that shows a list's messages and errors in its snackbar. */
    interface Callback {
        fun showMessage(message: String)

        fun showError(message: String)
    }
}
