/*
 * Lazy initializer that fetches the account service from the tap handler's ssoProvider when
 * invoked.
 */
package com.solrodor.news.bookmarks.ui.list

import com.alsazo.account.SocialAuthService

class SsoAccountProvider(private val tapHandler: ArticleTapHandler) : () -> SocialAuthService {
  override fun invoke(): SocialAuthService =
          tapHandler.ssoProvider.getAccountService()
}
