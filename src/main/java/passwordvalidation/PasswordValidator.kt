package passwordvalidation

import android.widget.TextView

/**
 * Marks which of the password rules the typed password meets, one indicator each: at least 8 characters, a capital
 * letter, a small letter, a digit. A rule met is shown enabled, one not met disabled.
 */
object PasswordValidator {
    fun validate(
        password: String,
        passwordValidation1: TextView,
        passwordValidation2: TextView,
        passwordValidation3: TextView,
        passwordValidation4: TextView,
    ) {
        passwordValidation1.isEnabled = password.length >= 8
        passwordValidation2.isEnabled = password.any { it.isUpperCase() }
        passwordValidation3.isEnabled = password.any { it.isLowerCase() }
        passwordValidation4.isEnabled = password.any { it.isDigit() }
    }
}
