package tracking

import android.app.Activity
import android.widget.Toast
import androidx.annotation.StringRes
import logging.Logger

/** The account-created screen's tracking: each view of it is logged, and its notices are toasts. */
object ScreenTracker {
    fun trackScreenView() = Logger.d("screen: account created")

    fun showToast(activity: Activity, @StringRes message: Int) = Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
}
