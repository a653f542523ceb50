package com.alsazo.account;

import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;

import app.logging.Logger;

class InitRegisterResponseListener implements GSResponseListener {
  final GigyaRegistration registration;

  InitRegisterResponseListener(GigyaRegistration registration) {
    this.registration = registration;
  }

  @Override
  public void onGSResponse(String method, GSResponse response, Object context) {
    Logger.log("initRegister: %s", response.getErrorCode());
    if (response.getErrorCode() != 0) {
      registration.callback.onResult(registration.parseResponse(response));
      return;
    }
    // On error the observer gets the error and nothing is stored. The token is stored
    // first so that a later submit can reuse it.
    String token = response.getString("regToken", "");
    registration.regTokenStore.setValue(token);
    registration.registerUser(registration.userFields, token);
  }
}
