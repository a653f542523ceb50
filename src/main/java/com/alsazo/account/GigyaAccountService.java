/*
 * Runs login and registration through the GSAPI client, chaining asynchronous requests and sharing
 * the registration token through tokenStore. Credential logins (accounts.login) and provider
 * logins (gsApi.login) both end in onLoginResponse. On success it saves the token and reports the
 * account. Error type -6 fetches the conflicting account and then either reports or starts a
 * link-mode login with its provider. Type -13 fetches account info and then finalizes
 * registration, and type -1 saves the token and reports. The caller's AccountCallback is handed
 * along each step and is called when a branch ends.
 */
package com.alsazo.account;

import android.app.Activity;

import com.gigya.socialize.GSArray;
import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.android.GSAPI;
import com.alsazo.account.callback.AccountCallback;

import java.util.Collections;

import app.logging.Logger;

class GigyaAccountService implements LoginService {

    /**
     * Turns responses into UserInfo for both login and account-info replies.
     */
    private final ProfileMapper profileMapper = new ProfileMapper();
    private final GSAPI gsApi;
    /**
     * Holds the regToken. saveRegToken writes it, and follow-up requests and link-mode logins read
     * it back, so it must be saved before those requests are sent.
     */
    private final TextFormField tokenStore;
    private final Activity activity;
    private final SsoErrorMapper errorFactory;

    public GigyaAccountService(GSAPI gsApi, TextFormField tokenStore, Activity activity,
                               SsoErrorMapper errorFactory) {
        this.gsApi = gsApi;
        this.tokenStore = tokenStore;
        this.activity = activity;
        this.errorFactory = errorFactory;
    }

    /**
     * Provider and link-mode logins run through the SDK on the activity, and their replies are
     * handled just like credential logins.
     */
    private void login(GSObject request, AccountCallback callback) throws Exception {
        gsApi.login(activity, request,
                (method, response, context) -> onLoginResponse(method, response, callback), null);
    }

    @Override
    public void loginWithProvider(SocialNetwork provider, AccountCallback callback) throws Exception {
        login(buildSocialRequest(provider), callback);
    }

    /**
     * Sends the token that onLoginResponse saved just before calling this method.
     */
    private void fetchAccountInfo(AccountCallback callback) {
        GSObject request = new GSObject();
        request.put("regToken", tokenStore.getValue());
        Logger.log("getAccountInfo: %s", "accounts.getAccountInfo");
        gsApi.sendRequest("accounts.getAccountInfo", request,
                (method, response, notUsed) -> onAccountInfoResponse(callback, response), null);
    }

    /**
     * Reports a failure that still carries a placeholder UserInfo: only the conflicting loginID,
     * in the email position of the constructor, with every other string empty.
     */
    private void completeWithEmptyConflict(AccountCallback callback, GSResponse response) {
        callback.onResult(AccountResult.ofWithError(new UserInfo("", "", "",
                conflictingLoginId(response), "", "", Collections.emptySet()),
                errorFactory.sessionExpiredError()));
    }

    /**
     * Builds a failure from a builder given code 0, keeping the raw response data as JSON, or ""
     * when the data is null.
     */
    private static AccountResult<UserInfo> errorFromResponse(GSResponse response) {
        String serverResponse = "";
        if (response.getData() != null) {
            serverResponse = response.getData().toJsonString();
        }
        SsoError.SsoErrorBuilder builder = new SsoError.SsoErrorBuilder(0);
        builder.setServerResponse(serverResponse);
        return AccountResult.failure(builder.build());
    }

    @Override
    public void loginWithCredentials(LoginParams params, AccountCallback callback) throws Exception {
        sendLogin(buildLoginRequest(params), callback);
    }

    private void sendLogin(GSObject request, AccountCallback callback) {
        gsApi.sendRequest("accounts.login", request,
                (method, response, notUsed) -> onLoginResponse(method, response, callback), null);
    }

    private GSObject buildSocialRequest(SocialNetwork provider) {
        return buildProviderRequest(SocialProviderMapper.toProviderName(provider));
    }

    /**
     * A non-zero code gives a mapped failure. A missing provider gives a raw-response failure, and
     * a site provider gives the placeholder conflict result. Any other provider name is passed to
     * linkProvider.
     */
    private void handleConflictingAccounts(AccountCallback callback, GSResponse response) {
        Logger.log("getConflictingAccounts: %s", response);
        if (response.getErrorCode() != 0) {
            callback.onResult(AccountResult.<UserInfo>failure(
                    errorFactory.toSsoError(response.getErrorCode(), response)));
            return;
        }
        String conflictingProvider = conflictingProvider(response);
        if (conflictingProvider == null) {
            Logger.log("Empty conflictingAccount.loginProviders");
            callback.onResult(errorFromResponse(response));
        } else if (SocialProviderMapper.isSiteProvider(conflictingProvider)) {
            completeWithEmptyConflict(callback, response);
        } else {
            linkProvider(callback, conflictingProvider);
        }
    }

    /**
     * Only the "facebook" provider gets extra options.
     */
    private GSObject buildProviderRequest(String provider) {
        GSObject request = new GSObject();
        request.put("provider", provider);
        if (provider.equals("facebook")) {
            addFacebookOptions(request);
        }
        return request;
    }

    private void saveRegToken(GSResponse session) {
        // A response with no regToken stores "", replacing any earlier token.
        String regToken = session.getString("regToken", "");
        tokenStore.setValue(regToken);
    }

    /**
     * With remember-me set, the credentials login is sent in link mode with the stored token.
     */
    private GSObject buildLoginRequest(LoginParams params) {
        GSObject request = new GSObject();
        request.put("loginID", params.getLogin());
        request.put("password", params.getPassword());
        if (params.isRememberMe()) {
            String regToken = tokenStore.getValue();
            request.put("loginMode", "link");
            request.put("regToken", regToken);
        }
        return request;
    }

    /**
     * Missing objects fall back to empty defaults, so an absent or empty loginProviders array
     * gives null; otherwise only the first entry is used.
     */
    private String conflictingProvider(GSResponse response) {
        GSObject gsObject = response.getObject("conflictingAccount", new GSObject());
        GSArray array = gsObject.getArray("loginProviders", new GSArray());
        if (array.length() < 1) {
            return null;
        }
        return array.getString(0);
    }

    /**
     * The account is mapped before the code is checked, so errors can still carry partial data. On
     * code 0 with a null account (no profile and no identities) the result becomes a failure
     * mapped from code 0.
     */
    private void onLoginResponse(String method, GSResponse response, AccountCallback callback) {
        Logger.log("Login [%s]: %s", method, response);
        int code = response.getErrorCode();
        UserInfo account = profileMapper.toAccount(response);
        if (code == 0) {
            saveRegToken(response);
            callback.onResult(account != null ? AccountResult.of(account) : AccountResult.<UserInfo>failure(
                    errorFactory.toSsoError(code, response)));
            return;
        }
        SsoError error = errorFactory.toSsoError(code, response);
        AccountResult<UserInfo> result = AccountResult.ofWithError(account, error);
        // Types -1, -6 and -13 save the token first because their follow-ups read it; any other
        // type is reported without saving the token.
        switch (error.getErrorType()) {
            case -1:
                saveRegToken(response);
                callback.onResult(result);
                break;
            case -6:
                saveRegToken(response);
                fetchConflictingAccounts(callback);
                break;
            case -13:
                saveRegToken(response);
                fetchAccountInfo(callback);
                break;
            default:
                callback.onResult(result);
        }
    }

    private void onAccountInfoResponse(AccountCallback callback, GSResponse response) {
        Logger.log("getAccountInfo: %s", response);
        int code = response.getErrorCode();
        // Even a failed lookup goes on to finalizeRegistration, and the lookup result is what gets
        // delivered when finalizing succeeds.
        AccountResult<UserInfo> result = code == 0 ? AccountResult.of(profileMapper.toAccount(response)) :
                AccountResult.<UserInfo>failure(errorFactory.toSsoError(code, response));
        finishRegistration(result, callback);
    }

    private void finishRegistration(AccountResult<UserInfo> account, AccountCallback callback) {
        GSObject request = new GSObject();
        request.put("regToken", tokenStore.getValue());
        request.put("allowAccountsLinking", true);
        Logger.log("finishRegister: %s", "accounts.finalizeRegistration");
        gsApi.sendRequest("accounts.finalizeRegistration", request,
                (method, response, notUsed) -> onFinishRegistrationResponse(account, callback, response), null);
    }

    /**
     * A finalize error replaces the earlier account result with a mapped failure.
     */
    private void onFinishRegistrationResponse(AccountResult<UserInfo> account, AccountCallback callback, GSResponse response) {
        Logger.log("finishRegister: %s", response);
        if (response.getErrorCode() == 0) {
            callback.onResult(account);
        } else {
            callback.onResult(AccountResult.failure(errorFactory.toSsoError(response.getErrorCode(), response)));
        }
    }

    private void fetchConflictingAccounts(AccountCallback callback) {
        GSObject request = new GSObject();
        request.put("regToken", tokenStore.getValue());
        Logger.log("getConflictingAccounts: %s", "accounts.getConflictingAccount");
        gsApi.sendRequest("accounts.getConflictingAccount", request,
                (method, response, notUsed) -> handleConflictingAccounts(callback, response), null);
    }

    /**
     * Reuses the provider request (with the "facebook" options when they apply) and adds link mode
     * plus the stored token.
     */
    private void linkProvider(AccountCallback callback, String conflicting) {
        String regToken = tokenStore.getValue();
        GSObject request = buildProviderRequest(conflicting);
        request.put("loginMode", "link");
        request.put("regToken", regToken);
        try {
            login(request, callback);
            // Once the link-mode login has started, the -14 linking notice (an account state, not
            // a fault) asks the user to log in with that provider; the login result follows.
            callback.onResult(AccountResult.<UserInfo>failure(errorFactory.linkingError(conflicting)));
        } catch (Exception e) {
            // If starting the login throws, the caller gets a failure that wraps the exception
            // instead of the linking notice.
            Logger.logError(e);
            callback.onResult(errorFromException(e));
        }
    }

    /**
     * Returns "" when the conflictingAccount object or its loginID is absent.
     */
    private String conflictingLoginId(GSResponse response) {
        GSObject gsObject = response.getObject("conflictingAccount", new GSObject());
        return gsObject.getString("loginID", "");
    }

    private void addFacebookOptions(GSObject request) {
        request.put("forceAuthentication", true);
        request.put("facebookReadPermissions", "public_profile");
    }

    /**
     * Same shape as errorFromResponse, but it keeps the throwable instead of the server response.
     */
    private static AccountResult<UserInfo> errorFromException(Throwable throwable) {
        SsoError.SsoErrorBuilder builder = new SsoError.SsoErrorBuilder(0);
        builder.setThrowable(throwable);
        return AccountResult.failure(builder.build());
    }

    /**
     * Pulls the client, token store and error mapper from ServiceLocator on each call.
     */
    public static LoginService create(Activity activity) {
        GSAPI gigyaInstance = ServiceLocator.getGSAPI();
        TextFormField regTokenStore = ServiceLocator.getRegTokenStore();
        SsoErrorMapper errorFactory = ServiceLocator.createErrorMapper();
        return new GigyaAccountService(gigyaInstance, regTokenStore, activity, errorFactory);
    }

}
