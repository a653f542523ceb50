/*
 * Picks where the comments screen sends the user. A logged-in user with an unverified email goes
 * to account creation with their email. A logged-in user whose info has an empty nickname goes to
 * navigateAfterLogin. Everyone else gets the login flow.
 */
package com.jaltevio.article.ui.comments

import android.text.TextUtils
import com.jaltevio.domain.model.auth.UserInfo
import kotlinx.coroutines.CoroutineScope

internal class LoginPromptCoroutine(
    private val fragment: VfCommentsFragment,
    private val userInfo: UserInfo?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (fragment.loginRepository.isLoggedIn() && !fragment.loginRepository.isEmailVerified()) {
            fragment.launchAccountCreation(fragment.loginRepository.getEmail())
        } else if (fragment.loginRepository.isLoggedIn()) {
            // TextUtils.isEmpty is true for a null or empty nickname. A null userInfo falls
            // through to the login flow even when logged in.
            if (userInfo != null && TextUtils.isEmpty(userInfo.nickName)) {
                fragment.navigateAfterLogin()
            } else {
                fragment.launchLoginFlow()
            }
        } else {
            fragment.launchLoginFlow()
        }
    }
}
