package callbacks

import com.github.michaelbull.result.Result
import com.jaltevio.domain.model.auth.AuthException
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.jaltevio.domain.model.auth.UserInfo

/** Told how a sign-in that a screen started ended (`LoginDelegate`). */
interface LoginCallback {
    fun onLoginSuccess(userInfo: UserInfo, origin: SsoEventOrigin)

    fun onLoginError(authException: AuthException)
}

/** Told how an account deletion that a screen started ended (`DeleteAccountDelegate`). */
interface DeleteAccountCallback {
    fun onDeleteAccountResult(userInfo: UserInfo, result: Result<Boolean, Throwable>)
}
