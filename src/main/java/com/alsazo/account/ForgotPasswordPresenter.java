package com.alsazo.account;

/**
 * Drives password reset: the field names do not match their types, so authService is the view and
 * analyticsListener the account manager.
 */
class ForgotPasswordPresenter {

    private final ForgotPasswordView authService;
    private final AccountManager analyticsListener;
    private final AnalyticsTracker.ActionTracker analyticsListener2;

    public ForgotPasswordPresenter(ForgotPasswordView authService,
                                   AccountManager analyticsListener,
                                   AnalyticsTracker.ActionTracker analyticsListener2) {
        this.authService = authService;
        this.analyticsListener = analyticsListener;
        this.analyticsListener2 = analyticsListener2;
    }

    public void requestReset(String email) {
        authService.showProgress();

        // Sends the reset request for the email; the callback reports success or error.
        analyticsListener.registerListener(email, result -> {
            if (result.isSuccess()) {
                onResetSuccess();
            } else {
                onResetError(result.getError());
            }
        });
    }

    private void onResetSuccess() {
        authService.hideProgress();
        authService.showResetSuccess();
        analyticsListener2.onClose();
    }

    private void onResetError(SsoError error) {
        authService.hideProgress();
        analyticsListener2.onCloseWithIndex(error.getErrorType());

        // Error -9 shows not-found and is not logged; all other errors are shown and logged.
        if (error.getErrorType() == -9) {
            authService.showNotFound();
        } else {
            authService.showError(error);

            SsoException e = new SsoException.ForgotPassword(error);
            SsoError.logError(error, e);
        }
    }

    public interface ForgotPasswordView {
        void showProgress();

        void hideProgress();

        void showResetSuccess();

        void showNotFound();

        void showError(SsoError error);
    }
}
