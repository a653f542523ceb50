/*
 * Drives a login screen from the account session. refresh shows either the signed-in user,
 * optionally with extras, or a guest state. openLogin registers a session listener that redraws
 * the user when a result arrives, and logout signs out and redraws. A View must be attached with
 * setView before refresh is called or any listener callback runs.
 */
package com.alsazo.account.view.a;

import com.alsazo.account.AnalyticsTracker;
import com.alsazo.account.AccountResult;
import com.alsazo.account.AccountManager;
import com.alsazo.account.UserInfo;

public class LoginPresenter {
    private final AccountManager session;
    private final AnalyticsTracker.ActionTracker tracker;

    private View view;

    public interface View {
        void reset();

        void showUser(AccountResult<UserInfo> account);

        void showUserExtras(AccountResult<UserInfo> account);

        void hideUser();

        void showGuest();
    }

    public LoginPresenter(final AccountManager session, final AnalyticsTracker.ActionTracker tracker) {
        this.session = session;
        this.tracker = tracker;
    }

    /**
     * Throws when no view is attached. Failed account results are ignored, which leaves the
     * current view as it was.
     */
    public void refresh(final boolean loadExtras) {
        if (view == null) {
            throw new IllegalStateException("you need have a view attached.");
        }

        if (session.isLoggedIn()) {
            session.deliverAccount(result -> {
                if (result.isSuccess()) {
                    view.reset();
                    view.showUser(result);

                    if(loadExtras) {
                        view.showUserExtras(result);
                    }
                }
            });
        } else {
            view.hideUser();
            view.showGuest();
        }
    }

    public void openLogin() {
        // The listener redraws the user and the extras for whatever result it receives, without
        // checking isSuccess.
        session.setListener(result -> {
            view.reset();
            view.showUser(result);
            view.showUserExtras(result);
        });
        tracker.onOpen();
    }

    public void setView(final View view) {
        this.view = view;
    }

    public void logout() {
        session.logout();
        tracker.onRetry();
        refresh(false);
    }
}
