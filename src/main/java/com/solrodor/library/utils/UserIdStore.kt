package com.solrodor.library.utils

/**
 * Where the user's id (the advertising id, or a random one) is kept between starts.
 */
interface UserIdStore {
    fun hasUserId(): Boolean
    fun getUserId(): String
    fun setUserId(userId: String)
}
