/*
 * Keeps at most one sign-in toast at a time and cancels the previous toast before a new one is
 * shown.
 */
package loading

import android.app.Activity
import android.os.Build
import android.widget.Toast
import androidx.annotation.StringRes

/** The short notice shown while a sign-in request is sent ([showToast]); [hide] takes it away. */
object LoadingOverlay {
    private var toast: Toast? = null

    val isVisible: Boolean get() = toast != null

    fun showToast(activity: Activity, @StringRes message: Int) {
        hide()
        // Below Android 11 no hide callback is registered, so isVisible stays true after the toast
        // times out, until hide is called.
        toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT).also { t ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                t.addCallback(object : Toast.Callback() {
                    override fun onToastHidden() {
                        // The identity check keeps a newer toast, shown in the meantime, from
                        // being forgotten when the old one hides.
                        if (toast === t) toast = null
                    }
                })
            }
            t.show()
        }
    }

    fun hide() {
        toast?.cancel()
        toast = null
    }
}
