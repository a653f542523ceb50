package auth

import callbacks.LoginCallback
import com.jaltevio.domain.model.auth.AuthException
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.jaltevio.domain.model.auth.UserInfo

/** A [LoginCallback] under the account screen's names: told how a sign-in that it started ended. */
interface AuthCallback : LoginCallback {
    fun onAuthFailure(authException: AuthException)

    fun onAuthSuccess(userInfo: UserInfo, ssoEventOrigin: SsoEventOrigin)

    override fun onLoginError(authException: AuthException) = onAuthFailure(authException)

    override fun onLoginSuccess(userInfo: UserInfo, origin: SsoEventOrigin) = onAuthSuccess(userInfo, origin)
}
