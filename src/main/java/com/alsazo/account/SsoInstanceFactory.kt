package com.alsazo.account

object SsoInstanceFactory : () -> AlsaZoAccount {

  /**
   * Every call returns AlsaZoAccount.getInstance(), so callers share that instance.
   */
  override fun invoke(): AlsaZoAccount = AlsaZoAccount.getInstance()

}
