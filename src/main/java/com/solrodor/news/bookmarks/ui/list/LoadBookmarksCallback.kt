/*
 * Receives an account result and forwards it to the fragment held by the ViewClickListener that
 * created this callback.
 */
package com.solrodor.news.bookmarks.ui.list

import com.alsazo.account.AccountResult
import com.alsazo.account.UserInfo
import com.alsazo.account.callback.AccountCallback

internal class LoadBookmarksCallback(private val parent: ViewClickListener) : AccountCallback {
    override fun onResult(result: AccountResult<UserInfo>) {
        parent.fragment.onAccountResult(result)
    }

}
