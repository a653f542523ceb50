/*
 * Drives social and session login for a LoginListener view. It lists the available networks on
 * construction, starts a social login through AccountManager, and turns each AccountResult into
 * view calls, analytics tracking and logging. Successful results are handed back to AccountManager
 * through dispatchRegisterResult. Failures go through handleError, except the conflict and
 * pending-registration codes in the social path. Loading is shown before a social login and hidden
 * both in the callback and in the synchronous-exception path.
 */
package com.alsazo.account;

import android.app.Activity;

import com.gigya.socialize.android.GSAPI;

class LoginController {
    /**
     * Callbacks the controller drives; showNetwork is called from the constructor, so the listener
     * must accept calls before construction returns.
     */
    public interface LoginListener {
        void hideLoading();

        void showLoginParams(LoginParams linkAccountsParams);

        void showAccountConflict(UserInfo provider);

        void showNetwork(SocialNetwork network);

        void showError(SsoError error);

        void showLoading();

        void onLoginSucceeded();
    }

    private final LoginListener view;
    private final AccountManager loginManager;
    private final AnalyticsTracker.ActionTracker tracker;

    public LoginController(LoginListener view, AccountManager loginManager, AnalyticsTracker.ActionTracker tracker) {
        this.view = view;
        this.loginManager = loginManager;
        this.tracker = tracker;

        initNetworks();
    }

    private void initNetworks() {
        for (SocialNetwork network : ServiceLocator.getSocialProviders()) {
            view.showNetwork(network);
        }
    }

    public void login(Activity activity, SocialNetwork network) {
        view.showLoading();

        LoginService service = resolveClient(activity);

        try {
            loginManager.loginWithSocial(network, service,
                    (AccountResult<UserInfo> result) -> {
                        view.hideLoading();
                        if (result.isSuccess()) {
                            loginManager.dispatchRegisterResult(result);
                            view.onLoginSucceeded();
                            tracker.onCloseAccount(result.getValue(), Provider.of(network));
                        } else {
                            int errorCode = result.getError().getErrorType();
                            switch (errorCode) {
                                // account conflict
                                case -1:
                                    view.showAccountConflict(result.getValue());
                                    break;
                                // account pending registration
                                case -15: {
                                    UserInfo profile = result.getValue();
                                    // Relies on the failed result still carrying a non-null
                                    // UserInfo, whose email becomes remembered login params for
                                    // the view.
                                    LoginParams params = LoginParams.createRemembered(profile.getEmail());
                                    view.showLoginParams(params);
                                    break;
                                }
                                default:
                                    handleError(result.getError());
                                    break;
                            }
                        }
                    });
        } catch (Exception e) {
            view.hideLoading();

            // A synchronous failure from loginWithSocial becomes an SsoError of type 0 carrying
            // the exception; type 0 is neither a network nor an account error, so logError logs it
            // at error level.
            handleError(new SsoError.SsoErrorBuilder(0).setThrowable(e).build());
        }

    }

    /**
     * Subscribes to delivered account results; unlike the social callback, handleResult dispatches
     * every result, failed ones too, before checking success.
     */
    void observeSession() {
        loginManager.deliverAccount(
                result -> {
                    handleResult(result);
                }
        );
    }

    /**
     * Uses the provider registered in ServiceLocator if there is one, otherwise one built from the
     * given activity.
     */
    private static LoginService resolveClient(Activity activity) {
        LoginServiceProvider provider = ServiceLocator.getLoginServiceProvider();

        if (provider == null) {
            provider = new ActivityAccountServiceProvider(activity);
        }
        return provider.service();
    }

    void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        GSAPI api = GSAPI.getInstance();

        if (api.handleAndroidPermissionsResult(requestCode, permissions, grantResults)) {
        }
    }

    private void handleResult(AccountResult<UserInfo> result) {
        loginManager.dispatchRegisterResult(result);

        if (result.isSuccess()) {
            view.onLoginSucceeded();
            tracker.onCloseAccount(result.getValue(), Provider.EmailProvider.instance);
        } else {
            handleError(result.getError());
        }
    }

    /**
     * Shared failure path: shows the error, records its type with the tracker, and logs it through
     * SsoError.logError with a RegisterSocial exception wrapping it.
     */
    private void handleError(SsoError error) {
        view.showError(error);

        tracker.onSubmitWithIndex(error.getErrorType());

        SsoError.logError(error, new SsoException.RegisterSocial(error));
    }

    public void cancelLogin() {
        loginManager.clearLinkCallback();
    }
}
