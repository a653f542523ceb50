/*
 * Bridges nickname validation to registration: a valid nickname starts initRegister, and any other
 * outcome rewraps the validation error as a UserInfo-typed failure for the observer.
 */
package com.alsazo.account;

import com.alsazo.account.callback.AccountObserver;

class RegisterResultCallback implements ValidationCallback {
  final GigyaRegistration registration;
  final AccountObserver listener;

  RegisterResultCallback(GigyaRegistration registration, AccountObserver listener) {
    this.registration = registration;
    this.listener = listener;
  }

  @Override public void onResult(AccountResult<Boolean> result) {
    if (result.isSuccess()) {
      registration.initRegister(registration.gsApi);
    } else {
      listener.onResult(AccountResult.failure(result.getError()));
    }
  }
}
