/*
 * Maps a login result to its user id through the repository reached from the owning
 * DeleteUserBookmarksAction.
 */
package com.solrodor.news.bookmarks.data

import com.alsazo.account.UserInfo
import com.alsazo.account.AccountResult
import io.reactivex.functions.Function

internal class UserIdMapper(private val action: DeleteUserBookmarksAction) :
    Function<AccountResult<UserInfo>, String> {

    override fun apply(it: AccountResult<UserInfo>) = action.repository.extractUserId(it)
}
