package errors

import android.content.Context
import android.view.View
import com.google.android.material.snackbar.Snackbar
import com.jaltevio.domain.model.auth.AuthException

/** Shows a sign-in's failure: the service's message in a snackbar. */
object AuthErrorHandler {
    fun show(authException: AuthException, view: View, context: Context) =
        Snackbar.make(view, authException.message ?: context.getString(com.walesonline.R.string.snackbar_topic_loading_error), Snackbar.LENGTH_LONG).show()
}
