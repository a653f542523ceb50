package errors

import android.app.Activity
import android.view.View
import com.google.android.material.snackbar.Snackbar
import com.jaltevio.domain.model.auth.AuthException

/** Shows a sign-in error: the service's first label, or the exception's message. */
object AuthErrorHandler {
    fun handle(authException: AuthException, view: View, activity: Activity) {
        if (activity.isFinishing) return
        Snackbar.make(view, authException.firstLabel.ifEmpty { authException.message.orEmpty() }, Snackbar.LENGTH_LONG).show()
    }
}
