package auth

import callbacks.LoginCallback
import com.jaltevio.domain.model.auth.AuthException
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.jaltevio.domain.model.auth.UserInfo

/** Told how a sign-in ended, in the article screens' words: [LoginCallback]'s outcome as an auth or SSO success or an error. */
interface AuthCallback : LoginCallback {
    fun onAuthError(authException: AuthException)

    fun onAuthSuccess(userInfo: UserInfo, ssoEventOrigin: SsoEventOrigin) = onSsoSuccess(userInfo, ssoEventOrigin)

    fun onSsoSuccess(userInfo: UserInfo, ssoEventOrigin: SsoEventOrigin) = Unit

    override fun onLoginSuccess(userInfo: UserInfo, origin: SsoEventOrigin) = onAuthSuccess(userInfo, origin)

    override fun onLoginError(authException: AuthException) = onAuthError(authException)
}
