package com.alsazo.account;

import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;

import tools.logging.Logger;

/**
 * Turns a Gigya reset-password response into a Boolean Result for the callback.
 */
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
        final Result<Boolean> result;
        // Error code 0 means success; any other code is mapped through the owner's error mapper.
        if (response.getErrorCode() == 0) {
            result = Result.of(true);
        } else {
            result = Result.failure(owner.errorMapper.toSsoError(response.getErrorCode(), response));
        }
        callback.onResult(result);
    }
}
