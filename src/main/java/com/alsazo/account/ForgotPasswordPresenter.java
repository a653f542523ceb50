/*
 * Runs a password reset: requestReset shows progress and passes the email to the account manager,
 * whose result callback shows success or, on failure, routes by error type. Every outcome hides
 * progress and reports to the action tracker.
 */
package com.alsazo.account;

/**
 * Drives password reset.
 */
class ForgotPasswordPresenter {

    private final ForgotPasswordView view;
    private final AccountManager accountManager;
    private final AnalyticsTracker.ActionTracker tracker;

    public ForgotPasswordPresenter(ForgotPasswordView view,
                                   AccountManager accountManager,
                                   AnalyticsTracker.ActionTracker tracker) {
        this.view = view;
        this.accountManager = accountManager;
        this.tracker = tracker;
    }

    public void requestReset(String email) {
        view.showProgress();

        accountManager.registerListener(email, result -> {
            if (result.isSuccess()) {
                onResetSuccess();
            } else {
                onResetError(result.getError());
            }
        });
    }

    private void onResetSuccess() {
        view.hideProgress();
        view.showResetSuccess();
        tracker.onClose();
    }

    private void onResetError(SsoError error) {
        view.hideProgress();
        // Tracked before branching, so both failure paths record the error type.
        tracker.onCloseWithIndex(error.getErrorType());

        // Type -9 shows the not-found state and is not logged; every other type is shown as it is
        // and logged with a ForgotPassword exception.
        if (error.getErrorType() == -9) {
            view.showNotFound();
        } else {
            view.showError(error);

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
