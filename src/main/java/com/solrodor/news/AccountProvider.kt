/*
 * Hands out a SocialAuthService so callers need not depend on one concrete implementation.
 */
package com.solrodor.news

import com.alsazo.account.SocialAuthService

interface AccountProvider {
    fun getAccountService(): SocialAuthService
}
