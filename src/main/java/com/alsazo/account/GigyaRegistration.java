/*
 * Runs email registration against Gigya as a chain of asynchronous requests, with each reply
 * handled by a separate listener class that calls back into this object. submit stores the fields
 * and the observer; a valid nickname then leads through RegisterResultCallback into initRegister.
 * With a stored regToken the chain is setAccountInfo, getAccountInfo, finalizeRegistration.
 * Without one it is initRegistration, then accounts.register, which also finalizes. The listeners
 * read userFields, callback and regTokenStore from here, so submit must run first.
 */
package com.alsazo.account;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.android.GSAPI;
import com.alsazo.account.callback.AccountObserver;

import app.logging.Logger;

import java.util.Map;

class GigyaRegistration implements FormSubmitter {
  /**
   * Passed as the context argument of every sendRequest; none of the reply listeners reads it.
   */
  public static final Object NO_CALLBACK = null;
  private final RegistrationConverter<GSObject> mapper;
  final SsoErrorMapper errorMapper;
    /**
     * Set by submit and read only when replies arrive, so it holds the fields of the latest
     * submit.
     */
    Map<String, FieldValue> userFields;
    AccountObserver callback;
    /**
     * Keeps the regToken across submits. Whether it has a value decides initRegister's branch, and
     * RegisterUserListener clears it on failure.
     */
    final TextFormField regTokenStore;
    private final NicknameValidatorSource storage;

  final GSAPI gsApi;

  GigyaRegistration(GSAPI gsApi,
                    TextFormField store,
                    RegistrationConverter<GSObject> mapper,
                    SsoErrorMapper errorMapper,
                    NicknameValidatorSource storage
                    ) {
    this.gsApi = gsApi;
    regTokenStore = store;
    this.mapper = mapper;
    this.errorMapper = errorMapper;
    this.storage = storage;
  }

  @Override public void submit(Map<String, FieldValue> fields,
                               AccountObserver observer) throws Exception {
    userFields = fields;
    callback = observer;
    Logger.log("register");
    FieldValue nickname = fields.get("nickname");
    storage.validate(nickname, new RegisterResultCallback(this, observer));
  }

  void initRegister(GSAPI gsApi) {
    GSObject params = new GSObject();
    // A token kept from an earlier initRegistration is reused, and the profile is sent with it
    // instead of requesting a new token.
    if (regTokenStore.hasValue()) {
      updateUserInfo(userFields);
    } else {
      Logger.log("initRegister: %s", "accounts.initRegistration");
        gsApi.sendRequest("accounts.initRegistration", params,
                new InitRegisterResponseListener(this), NO_CALLBACK);
    }
  }

  private void updateUserInfo(Map<String, FieldValue> fields) {
    GSObject profile = mapper.toRequest(fields);
    profile.put("regToken", regTokenStore.getValue());
    Logger.log("updateUserInfo: %s", "accounts.setAccountInfo");
    gsApi.sendRequest("accounts.setAccountInfo", profile,
            new UpdateUserInfoListener(this), NO_CALLBACK);
  }

  final void getAccountInfo() {
    GSObject params = new GSObject();
    params.put("regToken", regTokenStore.getValue());
    Logger.log("getAccountInfo: %s", "accounts.getAccountInfo");
    gsApi.sendRequest("accounts.getAccountInfo", params,
            new AccountInfoListener(this), NO_CALLBACK);
  }

  void finishRegister(AccountResult<UserInfo> result) {
    GSObject params = new GSObject();
    params.put("regToken", regTokenStore.getValue());
    Logger.log("finishRegister: %s", "accounts.finalizeRegistration");
    gsApi.sendRequest("accounts.finalizeRegistration", params,
            new FinishRegisterListener(this, result), NO_CALLBACK
    );
  }

  void registerUser(Map<String, FieldValue> fields, String token) {
    GSObject params = mapper.toRequest(fields);
    params.put("regToken", token);
    // Asks this same call to finalize, so this path needs no separate finalizeRegistration
    // request.
    params.put("finalizeRegistration", true);
    Logger.log("registerUser: %s", "accounts.register");
    gsApi.sendRequest("accounts.register", params,
            new RegisterUserListener(this), NO_CALLBACK);
  }

  AccountResult<UserInfo> parseResponse(GSResponse response) {
    int code = response.getErrorCode();
    // Code 0 runs the response data through the converter into UserInfo; any other code becomes a
    // failure carrying the mapped SsoError.
    return code == 0
            ? AccountResult.of(mapper.toDetails(response.getData()))
            : AccountResult.failure(errorMapper.toSsoError(code, response));
  }

  /**
   * Pulls every collaborator from ServiceLocator; getGSAPI throws IllegalStateException unless the
   * context and the Gigya config were set first.
   */
  public static FormSubmitter create(RegistrationConverter<GSObject> mapper) {
    GSAPI gsapi = ServiceLocator.getGSAPI();
    TextFormField store = ServiceLocator.getRegTokenStore();
    SsoErrorMapper errorMapper = ServiceLocator.createErrorMapper();
    NicknameValidatorSource storage = ServiceLocator.getStorage();
    return new GigyaRegistration(gsapi, store, mapper, errorMapper, storage);
  }
}
