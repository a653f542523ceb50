package l9

import android.app.Activity
import android.app.Dialog
import android.widget.TextView
import androidx.annotation.StringRes

/** The sign-in progress shown over the screen while the sign-in service answers: one at a time. */
object SsoLoadingIndicator {
    private var dialog: Dialog? = null

    fun show(activity: Activity, @StringRes message: Int) {
        hide()
        dialog = Dialog(activity).apply {
            setContentView(TextView(activity).apply { setText(message) })
            setCancelable(false)
            show()
        }
    }

    fun isShowing(): Boolean = dialog?.isShowing == true

    fun hide() {
        dialog?.dismiss()
        dialog = null
    }
}
