package com.jaltevio.domain.model.auth

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The signed-in user. */
@Parcelize
data class UserInfo(
    val uid: String,
    val email: String,
    val nickName: String? = null,
) : Parcelable
