package errors

/** The kinds of sign-in error an [com.jaltevio.domain.model.auth.AuthException] carries. */
enum class AuthErrorType {
    ACCOUNT_BLOCKED,
    ACCOUNT_DOES_NOT_EXIST,
    ACCOUNT_HAS_BEEN_LOCKED,
    ALREADY_USED_VERIFICATION_LINK,
    EMAIL_ALREADY_VERIFIED,
    EMPTY_TOKEN,
    ERROR_INVALID_NICKNAME,
    ERROR_NO_INTERNET_CONNECTION,
    FIELDS_MUT_BE_EQUAL,
    FIELD_MUST_BE_NON_EMPTY,
    INVALID_ARGUMENT,
    INVALID_EMAIL_VERIFICATION_LINK,
    UNEXPECTED_ERROR,
    VERIFICATION_LINK_EXPIRED,
}

/** Shows a sign-in error's first label (the sign-in service's message) under the screen. */
object AuthErrorDisplay {
    fun show(exception: com.jaltevio.domain.model.auth.AuthException, view: android.view.View, activity: android.app.Activity) {
        shown = com.google.android.material.snackbar.Snackbar.make(view, exception.firstLabel, com.google.android.material.snackbar.Snackbar.LENGTH_LONG)
            .apply { show() }
    }

    private var shown: com.google.android.material.snackbar.Snackbar? = null

    /** Takes away the error shown last, as a form does before it shows its fields' errors. */
    fun clearErrors(context: android.content.Context) {
        shown?.dismiss()
        shown = null
    }
}
