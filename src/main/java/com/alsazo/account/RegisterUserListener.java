/*
 * Handles the accounts.register reply and reports the parsed result to the registration's
 * observer.
 */
package com.alsazo.account;

import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;

import app.logging.Logger;

class RegisterUserListener implements GSResponseListener {
  final GigyaRegistration registration;

  RegisterUserListener(GigyaRegistration registration) {
    this.registration = registration;
  }

  @Override public void onGSResponse(String method, GSResponse response,
                                     Object context) {
    Logger.log("registerUser: %s", response.getErrorCode());
    AccountResult<UserInfo> result = registration.parseResponse(response);
    // Clearing the token on failure makes the next submit request a fresh one through
    // initRegistration instead of reusing it with setAccountInfo.
    if (!result.isSuccess()) {
      registration.regTokenStore.clearValue();
    }
    registration.callback.onResult(result);
  }
}
