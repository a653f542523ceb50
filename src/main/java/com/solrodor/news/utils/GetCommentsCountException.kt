/*
 * Reports comment-count failures from an SsoError. Network and account errors are only written to
 * the debug log. Every other error is wrapped in an exception subclass chosen by its error type
 * and logged at error level. Each exception keeps the error's text as its message and the error's
 * throwable as its cause.
 */
package com.solrodor.news.utils

import com.alsazo.account.SsoError
import timber.log.Timber

open class GetCommentsCountException(ssoError: SsoError) : Exception(ssoError.toString(), ssoError.throwable) {

    class GetCommentsCountUnexpectedException(error: SsoError) : GetCommentsCountException(error)

    class GetCommentsCountArgumentException(error: SsoError) : GetCommentsCountException(error)

    class GetCommentsCountCaptchaException(error: SsoError) : GetCommentsCountException(error)

    class GetCommentsCountPermissionException(error: SsoError) : GetCommentsCountException(error)

    class GetCommentsCountProviderException(error: SsoError) : GetCommentsCountException(error)

    class GetCommentsCountApiRateException(error: SsoError) : GetCommentsCountException(error)

    companion object {
        @JvmStatic
        fun report(error: SsoError) {
            // These are logged as plain text, so no exception is built for them.
            if (error.isNetworkError || error.isAccountError) {
                Timber.d(error.toString())
            } else {
                val throwable: Throwable?
                when (error.errorType) {
                    // Each listed code gets its own subclass, which keeps them apart in error
                    // reports; any other code falls back to the base class.
                    0 -> throwable = GetCommentsCountException.GetCommentsCountUnexpectedException(error)
                    -17 -> throwable = GetCommentsCountException.GetCommentsCountApiRateException(error)
                    -16 -> throwable = GetCommentsCountException.GetCommentsCountProviderException(error)
                    -11 -> throwable = GetCommentsCountException.GetCommentsCountPermissionException(error)
                    -10 -> throwable = GetCommentsCountException.GetCommentsCountCaptchaException(error)
                    -5 -> throwable = GetCommentsCountException.GetCommentsCountArgumentException(error)
                    else -> throwable = GetCommentsCountException(error)
                }
                Timber.e(throwable)
            }
        }
    }
}
