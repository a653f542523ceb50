/*
 * Gives each single sign-on failure its own exception type, all carrying the SsoError's text as
 * message and its throwable as cause. The private constructor means only the nested subclasses can
 * create SsoException instances.
 */
package com.alsazo.account

open class SsoException private constructor(ssoError: SsoError) : Exception(ssoError.toString(), ssoError.throwable) {

    class ForgotPassword(ssoError: SsoError) : SsoException(ssoError)
    class LoginSocial(ssoError: SsoError) : SsoException(ssoError)
    class LoginEmail(ssoError: SsoError) : SsoException(ssoError)
    class LoginInvalidLoginOrPassword(ssoError: SsoError) : SsoException(ssoError)
    class LoginCaptchaRequired(ssoError: SsoError) : SsoException(ssoError)
    class LoginPendingRegistration(ssoError: SsoError) : SsoException(ssoError)
    class RegisterSocial(ssoError: SsoError) : SsoException(ssoError)
    class RegisterEmail(ssoError: SsoError) : SsoException(ssoError)
    class RegisterInvalidNickname(ssoError: SsoError) : SsoException(ssoError)
    class RegisterLoginIdentifierExists(ssoError: SsoError) : SsoException(ssoError)
    class RegisterInvalidArgument(ssoError: SsoError) : SsoException(ssoError)
    class CommentsList(ssoError: SsoError) : SsoException(ssoError)

    /**
     * Extends Exception directly, so catching SsoException does not catch it; it wraps a plain
     * throwable rather than an SsoError.
     */
    class CommentsListThrowable(throwable: Throwable) : Exception(throwable)

}
