/*
 * Turns the outcome of the nickname request into one AccountResult for the validation callback.
 * Responses go to the validator's body check or error-body parsing according to
 * response.isSuccessful. Transport failures become a no-connection error for an unknown host and a
 * generic network error otherwise, and each path calls the callback once.
 */
package com.alsazo.account;

import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handle request result to perform a nickname validation.
 * Notifies the state with {@link ValidationCallback}.
 */
class NicknameCallback implements Callback<NicknameCheckResponse> {

    final NicknameValidatorImpl validator;
    final ValidationCallback callback;

    NicknameCallback(NicknameValidatorImpl validator, ValidationCallback callback) {
        this.validator = validator;
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<NicknameCheckResponse> call, Response<NicknameCheckResponse> response) {
        AccountResult<Boolean> result;
        if (response.isSuccessful()) {
            result = validator.toValidationResult(response);
        } else {
            result = validator.parseErrorBody(response);
        }
        callback.onResult(result);
    }

    @Override
    public void onFailure(Call<NicknameCheckResponse> call, Throwable t) {
        SsoError error;
        // Only an unknown host counts as no connection; timeouts and other throwables get the
        // generic error with the throwable attached.
        if (t instanceof UnknownHostException) {
            error = validator.noConnectionError();
        } else {
            error = validator.networkError(t);
        }

        AccountResult<Boolean> result = AccountResult.failure(error);
        callback.onResult(result);
    }
}
