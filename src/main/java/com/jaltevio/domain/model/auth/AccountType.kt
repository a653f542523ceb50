/*
 * Closed set of account kinds as parcelable singletons; the empty companion object gives other
 * code a place to add extension members.
 */
package com.jaltevio.domain.model.auth

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class AccountType : Parcelable {
    @Parcelize
    object FACEBOOK : AccountType()

    @Parcelize
    object APPLE : AccountType()

    @Parcelize
    object GOOGLE : AccountType()

    @Parcelize
    object TWITTER : AccountType()

    @Parcelize
    object EMAIL : AccountType()

    companion object
}
