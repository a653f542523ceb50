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
    // On error the token is "", and the registration still proceeds with it. The token is stored
    // first so that a later submit can reuse it.
    String token = response.getString("regToken", "");
    registration.regTokenStore.setValue(token);
    registration.registerUser(registration.userFields, token);
  }
}
