/*
 * Handles the accounts.setAccountInfo reply on the stored-token path: success moves on to
 * getAccountInfo, and failure goes straight to the observer.
 */
package com.alsazo.account;

import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;

import app.logging.Logger;

class UpdateUserInfoListener implements GSResponseListener {
  final GigyaRegistration registration;

  UpdateUserInfoListener(GigyaRegistration registration) {
    this.registration = registration;
  }

  @Override public void onGSResponse(String method, GSResponse response,
                                     Object context) {
    Logger.log("updateUserInfo: %s", response);
    int code = response.getErrorCode();
    if (code == 0) {
      registration.getAccountInfo();
    } else {
      AccountResult<UserInfo> result =
              AccountResult.failure(registration.errorMapper.toSsoError(code, response));
      registration.callback.onResult(result);
    }
  }
}
