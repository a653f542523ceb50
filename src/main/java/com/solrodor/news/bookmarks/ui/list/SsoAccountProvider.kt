package com.solrodor.news.bookmarks.ui.list

import com.alsazo.account.SsoAccount

/**
 * Supplies the account lazily from the handler's SSO provider.
 */
class SsoAccountProvider(private val tapHandler: ArticleTapHandler) : () -> SsoAccount {
  override fun invoke(): SsoAccount =
          tapHandler.ssoProvider.getAccountService()
}
