/*
 * Drives social sign-in. Construction at once marks every configured provider as loading in the
 * view, so the view must be usable before this presenter exists. loginWithProvider passes the
 * chosen network and a login service to the account manager. It then sends the result to success,
 * to special handling by error type, or to a shared path that shows, tracks and logs the error.
 * restoreSession and cancelLogin use the same account manager.
 */
package com.alsazo.account;

import android.app.Activity;

import java.util.List;

class SocialLoginPresenter {

    private final SocialLoginView view;
    private final AccountManager authService;
    private final AnalyticsTracker.ActionTracker analyticsListener;

    public SocialLoginPresenter(SocialLoginView view, AccountManager authService,
                                AnalyticsTracker.ActionTracker analyticsListener) {
        this.view = view;
        this.authService = authService;
        this.analyticsListener = analyticsListener;
        loadProviders();
    }

    private void loadProviders() {
        List<SocialNetwork> socialProviders = ServiceLocator.getSocialProviders();
        
        for (SocialNetwork socialProvider : socialProviders) {
            view.showProviderLoading(socialProvider);
        }
    }

    public void loginWithProvider(Activity activity, SocialNetwork network) {

        view.showProgress();
        LoginService service = createLoginService(activity);

        try {
            authService.loginWithSocial(network, service, (result) -> {
                // Progress is hidden first, so every result branch leaves it off.
                view.hideProgress();

                if (result.isSuccess()) {
                    onSocialResult(network, result);
                } else {
                    final int errorType = result.getError().getErrorType();
                    // For type -1 the result's value is read as the user and shown as a social
                    // success. For type -15 email login is opened, prefilled with that user's
                    // email and with remember-me on.
                    if (errorType == -1) {
                        UserInfo userInfo = result.getValue();
                        view.showSocialSuccess(userInfo);
                    } else if (errorType == -15) {
                        UserInfo userInfo = result.getValue();
                        LoginParams params = LoginParams.createRemembered(userInfo.getEmail());
                        view.openEmailLogin(params);
                    } else {
                        handleError(result.getError());
                    }
                }
            });
        } catch (Exception e) {
            // A synchronous throw becomes a type 0 error with the throwable attached and takes the
            // shared error path.
            e.printStackTrace();
            view.hideProgress();
            SsoError.SsoErrorBuilder builder = new SsoError.SsoErrorBuilder(0);
            builder.setThrowable(e);
            SsoError error = builder.build();
            handleError(error);
        }
    }

    void restoreSession() {
        // Success here shows the register-success state without tracking an account event.
        authService.deliverAccount(result -> {
            if (result.isSuccess()) {
                view.showRegisterSuccess();
            } else {
                handleError(result.getError());
            }
        });
    }

    /**
     * Shows the register-success state, passes the result on through the account manager, then
     * tracks the sign-in with the provider derived from the network.
     */
    private void onSocialResult(SocialNetwork network, AccountResult<UserInfo> result) {
        view.showRegisterSuccess();
        authService.dispatchLoginResult(result);
        analyticsListener.onOpenAccount(result.getValue(), Provider.of(network));
    }

    void handleError(SsoError error) {
        view.showError(error);
        analyticsListener.onOpenWithIndex(error.getErrorType());

        SsoException e = new SsoException.LoginSocial(error);
        SsoError.logError(error, e);
    }

    private static LoginService createLoginService(Activity activity) {
        LoginServiceProvider provider = ServiceLocator.getLoginServiceProvider();

        // Same fallback as email login: an activity-based provider when none is registered.
        if (provider == null) {
            provider = new ActivityAccountServiceProvider(activity);
        }

        return provider.service();
    }

    public void cancelLogin() {
        this.authService.clearLoginCallback();
    }

    public interface SocialLoginView {
        void showProgress();

        void hideProgress();

        void showRegisterSuccess();

        void showSocialSuccess(UserInfo userInfo);

        void openEmailLogin(LoginParams params);

        void showProviderLoading(SocialNetwork socialProvider);

        void showError(SsoError error);
    }
}
