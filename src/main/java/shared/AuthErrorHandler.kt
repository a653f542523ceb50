/*
 * Shows a sign-in failure as a long snackbar on the given view, using the exception's message or
 * else its type's name; handleError and showError call the same handle.
 */
package shared

import android.app.Activity
import android.view.View
import com.google.android.material.snackbar.Snackbar
import com.jaltevio.domain.model.auth.AuthException

/** Tells the reader why a sign-in failed: the service's message, or the error's kind. */
object AuthErrorHandler {
    fun handle(authException: AuthException, view: View, activity: Activity) {
        // A finishing activity gets no snackbar.
        if (activity.isFinishing) return
        Snackbar.make(view, authException.message ?: authException.exceptionType.name, Snackbar.LENGTH_LONG).show()
    }

    fun handleError(authException: AuthException, view: View, activity: Activity) = handle(authException, view, activity)

    fun showError(authException: AuthException, view: View, activity: Activity) = handle(authException, view, activity)
}
