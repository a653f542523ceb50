/*
 * Holds one user's profile fields and sign-in providers.
 */
package com.alsazo.account

data class UserInfo constructor(
        val uid: String,
        val name: String,
        val lastName: String,
        val email: String,
        val imageUrl: String,
        val nickName: String,
        val providers: Set<Provider>
) {

    /**
     * Joins with a single space, so an empty lastName leaves a trailing space.
     */
    fun getFullName() = "$name $lastName"

}
