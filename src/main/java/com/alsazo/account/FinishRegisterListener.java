/*
 * Receives the accounts.finalizeRegistration reply, the last request on the stored-token path, and
 * reports the outcome to the registration's observer.
 */
package com.alsazo.account;

import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;

import app.logging.Logger;

class FinishRegisterListener implements GSResponseListener {
    final GigyaRegistration registration;
    /**
     * Result already parsed from the getAccountInfo reply; it is held until finalization answers
     * and is delivered unchanged on code 0.
     */
    final AccountResult<UserInfo> result;

    FinishRegisterListener(GigyaRegistration registration,
                           AccountResult<UserInfo> result) {
        this.registration = registration;
        this.result = result;
    }

    @Override
    public void onGSResponse(String method, GSResponse response, Object context) {
        Logger.log("finishRegister: %s", response.getErrorCode());
        if (response.getErrorCode() == 0) {
            registration.callback.onResult(result);
        } else {
            // A failed finalization replaces the held result with the mapped error, so the
            // observer sees the finalize failure instead of the account data.
            SsoError error = registration
                    .errorMapper.toSsoError(response.getErrorCode(), response);
            registration.callback.onResult(AccountResult.failure(error));
        }
    }
}
