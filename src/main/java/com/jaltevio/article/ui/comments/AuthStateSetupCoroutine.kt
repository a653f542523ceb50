/*
 * Collects the login repository's auth-state flow and calls the fragment's onAuthStateChanged for
 * each emission, ignoring the emitted value.
 */
package com.jaltevio.article.ui.comments

import kotlinx.coroutines.CoroutineScope

internal class AuthStateSetupCoroutine(
    private val fragment: VfCommentsFragment
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        fragment.loginRepository.observeAuthState().collect {
            fragment.onAuthStateChanged()
        }
    }
}
