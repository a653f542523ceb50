package com.alsazo.account

object SsoInstanceFactory : () -> AccountManager {

  /**
   * Every call returns AccountManager.getInstance(), so callers share that instance.
   */
  override fun invoke(): AccountManager = AccountManager.getInstance()

}
