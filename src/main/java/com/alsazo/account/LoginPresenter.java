/*
 * Drives email login. restoreParams prefills the form from earlier params; login then builds
 * params, picks a login service and asks the account manager to sign in. The result callback goes
 * either to success or to a single error path that hides progress, shows the error, tracks its
 * type and logs a typed exception. Call restoreParams before login when remember-me must carry
 * over, since buildParams reads the stored params.
 */
package com.alsazo.account;

import android.app.Activity;
import android.text.TextUtils;

class LoginPresenter {

    private final LoginView view;

    private final AccountManager authService;
    private final AnalyticsTracker.ActionTracker analyticsListener;

    /**
     * Set only by restoreParams; while it is null, remember-me defaults to false.
     */
    private LoginParams pendingParams;

    LoginPresenter(LoginView view, AccountManager authService,
                   AnalyticsTracker.ActionTracker analyticsListener) {
        this.view = view;
        this.authService = authService;
        this.analyticsListener = analyticsListener;
    }

    void restoreParams(LoginParams params) {
        pendingParams = params;

        String login = params.getLogin();
        if (!TextUtils.isEmpty(login)) {
            view.fillEmail(login);
        }

        if (params.isRememberMe()) {
            view.showRememberMe();
        }
    }

    void login(String login, String password, Activity activity) {
        view.showProgress();

        // Created outside the try, so an exception while obtaining the service is not turned into
        // an SsoError here.
        LoginService loginService = createLoginService(activity);
        try {
            LoginParams params = buildParams(login, password);
            authService.loginWith(params, loginService,
                    res -> {
                        if (res.isSuccess()) {
                            onLoginSuccess(res.getValue());
                        } else {
                            handleLoginError(res.getError());
                        }
                    });
        } catch (Exception e) {
            // A synchronous throw from building params or starting the login becomes a type 0
            // error that carries the throwable. It goes through the normal error path, so progress
            // is still hidden.
            e.printStackTrace();
            SsoError.SsoErrorBuilder builder = new SsoError.SsoErrorBuilder(0);
            builder.setThrowable(e);
            SsoError error = builder.build();
            handleLoginError(error);
        }
    }

    private LoginParams buildParams(String login, String password) {
        boolean rememberMe = pendingParams != null && pendingParams.isRememberMe();

        return LoginParams.create(login, password, rememberMe);
    }

    private void onLoginSuccess(UserInfo userInfo) {
        view.hideProgress();
        view.showSuccess();
        analyticsListener.onOpenAccount(userInfo, Provider.EmailProvider.instance);
    }

    private void handleLoginError(SsoError error) {
        view.hideProgress();
        view.showError(error);
        analyticsListener.onOpenWithIndex(error.getErrorType());

        reportError(error);
    }

    private void reportError(SsoError error) {
        int type = error.getErrorType();

        SsoException e;
        // Chooses the exception class by error type: -3, -10 and -1 each map to their own class,
        // and any other type maps to LoginEmail.
        if (type == -3) {
            e = new SsoException.LoginInvalidLoginOrPassword(error);
        } else if (type == -10) {
            e = new SsoException.LoginCaptchaRequired(error);
        } else if (type == -1) {
            e = new SsoException.LoginPendingRegistration(error);
        } else {
            e = new SsoException.LoginEmail(error);
        }

        SsoError.logError(error, e);
    }

    private static LoginService createLoginService(Activity activity) {
        LoginServiceProvider provider = ServiceLocator.getLoginServiceProvider();

        // Falls back to a service built on the given activity when no provider is registered.
        if (provider == null) {
            provider = new ActivityAccountServiceProvider(activity);
        }

        return provider.service();
    }

    public interface LoginView {
        void fillEmail(String email);

        void showRememberMe();

        void showProgress();

        void showSuccess();

        void hideProgress();

        void showError(SsoError error);
    }
}
