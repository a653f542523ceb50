package com.jaltevio.domain.model.auth

/** The signed-in user. */
data class UserInfo(
    val uid: String,
    val email: String,
)
