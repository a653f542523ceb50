package com.jaltevio.domain.model.auth

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The signed-in user: the account screens also show the nickname, the picture and the linked sign-in providers. */
@Parcelize
data class UserInfo(
    val uid: String,
    val email: String,
    val nickName: String = "",
    val imageUrl: String = "",
    val providers: Set<AccountType> = emptySet(),
) : Parcelable
