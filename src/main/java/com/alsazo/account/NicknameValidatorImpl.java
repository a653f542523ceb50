/*
 * Checks a nickname against a remote service and reports a Boolean AccountResult. validate builds
 * a Retrofit client for the configured URL and enqueues the request with a NicknameCallback. That
 * callback calls back into this class to turn the reply, an error body or a transport failure into
 * either success or an SsoError with a localized label.
 */
package com.alsazo.account;

import android.content.Context;

import app.resources.strings.StringIds;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

class NicknameValidatorImpl implements NicknameValidatorSource {

    private final Context context;

    public NicknameValidatorImpl(Context context) {
        this.context = context;
    }

    @Override
    public void validate(FieldValue fieldValue, ValidationCallback callback) {
        // A missing field value counts as valid and no request is made.
        if (fieldValue == null) {
            callback.onResult(AccountResult.of(true));
            return;
        }
        // A new Retrofit client is built for every validation.
        NicknameCheckService service = createService();
        service.isAvailable(fieldValue.getValue(), ServiceLocator.getApiKey())
                .enqueue(new NicknameCallback(this, callback));
    }

    final AccountResult<Boolean> toValidationResult(Response<NicknameCheckResponse> response) {
        NicknameCheckResponse nicknameResponse = response.body();

        // Validity is checked before uniqueness, so a nickname that is both invalid and taken
        // reports the invalid error; both errors use type -7 and are tied to the nickname field.
        if (!nicknameResponse.isValidNickname()) {
            return AccountResult.failure(invalidNicknameError());
        }

        if (!nicknameResponse.isUniqueNickname()) {
            return AccountResult.failure(duplicateNicknameError());
        }

        return AccountResult.of(true);
    }

    AccountResult<Boolean> parseErrorBody(Response<NicknameCheckResponse> response) {
        // Starts empty, so an absent error body or an IOException while reading it still yields a
        // generic failure, with an empty server response.
        String body = "";
        try {
            ResponseBody responseBody = response.errorBody();
            if (responseBody != null) {
                body = responseBody.string();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return AccountResult.failure(genericErrorWithMessage(body));
    }

    private NicknameCheckService createService() {
        return new Retrofit.Builder()
                .baseUrl(ServiceLocator.getNicknameCheckUrl())
                .addConverterFactory(GsonConverterFactory.create())
                // The reply updates the form: it is delivered on the main thread, as on a device.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(NicknameCheckService.class);
    }

    private SsoError invalidNicknameError() {
        SsoError.SsoErrorBuilder builder = new SsoError.SsoErrorBuilder(-7);
        builder.addLabel(context.getString(StringIds.trinity_mirror_error_invalid_username));
        builder.addFieldError("nickname");
        return builder.build();
    }

    private SsoError duplicateNicknameError() {
        SsoError.SsoErrorBuilder builder = new SsoError.SsoErrorBuilder(-7);
        builder.addLabel(context.getString(StringIds.trinity_mirror_error_exist_username));
        builder.addFieldError("nickname");
        return builder.build();
    }

    /**
     * Type -2 with the no-connection label; no throwable is kept.
     */
    final SsoError noConnectionError() {
        SsoError.SsoErrorBuilder builder = new SsoError.SsoErrorBuilder(-2);
        builder.addLabel(context.getString(StringIds.trinity_mirror_error_no_connection));
        return builder.build();
    }

    private SsoError genericErrorWithMessage(String message) {
        // Type 0 with the generic label, and the raw error body attached as the server response.
        SsoError.SsoErrorBuilder builder = new SsoError.SsoErrorBuilder(0);
        builder.addLabel(context.getString(StringIds.trinity_mirror_error_generic_error));
        builder.setServerResponse(message);
        return builder.build();
    }

    /**
     * Same type and label as the error-body case, but it carries the throwable instead of a server
     * response.
     */
    SsoError networkError(Throwable t) {
        SsoError.SsoErrorBuilder builder = new SsoError.SsoErrorBuilder(0);
        builder.addLabel(context.getString(StringIds.trinity_mirror_error_generic_error));
        builder.setThrowable(t);
        return builder.build();
    }
}
