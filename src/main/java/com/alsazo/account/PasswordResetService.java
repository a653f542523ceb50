/*
 * Although it implements NicknameValidator, checkAvailable sends an accounts.resetPassword request
 * with the given email as loginID. A PasswordResetListener handles the response asynchronously and
 * reports to the callback.
 */
package com.alsazo.account;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.android.GSAPI;

import app.logging.Logger;

class PasswordResetService implements NicknameValidator {

    private final GSAPI client;
    /**
     * Package-private so PasswordResetListener can read it through its owner reference.
     */
    final SsoErrorMapper errorMapper;

    public PasswordResetService(GSAPI client, SsoErrorMapper errorMapper) {
        this.client = client;
        this.errorMapper = errorMapper;
    }

    @Override
    public void checkAvailable(String email, AvailabilityCallback callback) {
        final GSObject params = new GSObject();
        params.put("loginID", email);

        final String apiMethod = "accounts.resetPassword";
        Logger.debug("forgotPassword: %s", apiMethod);

        client.sendRequest(apiMethod, params,
                new PasswordResetListener(this, callback), GigyaRegistration.NO_CALLBACK);
    }
}
