package validation

import android.content.Context
import androidx.annotation.StringRes

/** A form field's failed validation: the message to show under the field. */
class ErrorValidator(@StringRes private val message: Int) {
    fun message(context: Context): String = context.getString(message)
}
