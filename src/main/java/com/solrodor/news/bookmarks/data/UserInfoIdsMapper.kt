package com.solrodor.news.bookmarks.data

import com.alsazo.account.AccountResult
import com.alsazo.account.UserInfo
import io.reactivex.functions.Function

/**
 * Takes the signed-in user's id from the account result; a signed-out user gives an empty id.
 */
internal class UserInfoIdsMapper(private val repository: BookmarksRepository) :
    Function<AccountResult<UserInfo>, String> {
    override fun apply(result: AccountResult<UserInfo>) = repository.extractUserId(result)
}
