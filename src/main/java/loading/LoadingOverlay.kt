package loading

import android.app.Activity
import android.widget.Toast
import androidx.annotation.StringRes

/** The short notice shown while a sign-in request is sent ([showToast]); [hide] takes it away. */
object LoadingOverlay {
    private var toast: Toast? = null

    val isVisible: Boolean get() = toast != null

    fun showToast(activity: Activity, @StringRes message: Int) {
        hide()
        toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT).also { it.show() }
    }

    fun hide() {
        toast?.cancel()
        toast = null
    }
}
