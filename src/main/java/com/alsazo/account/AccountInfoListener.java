/*
 * Handles the accounts.getAccountInfo reply in the stored-token registration path: the response is
 * parsed into a UserInfo result, and that result goes to finishRegister, which finalizes the
 * registration before the observer hears anything.
 */
package com.alsazo.account;

import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;

import app.logging.Logger;

class AccountInfoListener implements GSResponseListener {
  final GigyaRegistration registration;

  AccountInfoListener(
          GigyaRegistration registration) {
    this.registration = registration;
  }

  @Override public void onGSResponse(String method, GSResponse response,
                                     Object context) {
    Logger.log("getAccountInfo: %s", response);
    AccountResult<UserInfo> result = registration.parseResponse(response);
    registration.finishRegister(result);
  }
}
