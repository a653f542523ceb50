/*
 * Turns a Gigya password-reset response into an AccountResult<Boolean> for an
 * AvailabilityCallback: error code 0 gives a true result, and any other code is mapped to an
 * SsoError through the owning service's errorMapper.
 */
package com.alsazo.account;

import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;

import app.logging.Logger;

class PasswordResetListener implements GSResponseListener {
    final PasswordResetService owner;
    final AvailabilityCallback callback;

    PasswordResetListener(PasswordResetService owner, AvailabilityCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onGSResponse(String method, GSResponse response, Object userData) {
        Logger.debug("forgotPassword: %s", response);
        final AccountResult<Boolean> result;
        if (response.getErrorCode() == 0) {
            result = AccountResult.of(true);
        } else {
            // Passes the raw Gigya code; toSsoError maps it to the internal code itself.
            result = AccountResult.failure(owner.errorMapper.toSsoError(response.getErrorCode(), response));
        }
        callback.onResult(result);
    }
}
