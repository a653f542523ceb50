/*
 * Closed set of authentication entry cases, each parcelable; the account-created and
 * forgot-password cases carry an email, the others are singletons.
 */
package com.jaltevio.domain.model.auth

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class AuthEntry : Parcelable {
    @Parcelize
    data object LoginEmail : AuthEntry()

    @Parcelize
    data object Default : AuthEntry()

    @Parcelize
    data class AccountCreated(val email: String) : AuthEntry()

    @Parcelize
    data class ForgotPassword(val email: String) : AuthEntry()
}
