/*
 * Performs the one-time SSO migration: the first run logs out any logged-in user and records that
 * the migration is done, and later runs do nothing.
 */
package com.solrodor.news.utils.migration;

import android.content.Context;

import com.solrodor.news.AccountProvider;
import com.alsazo.account.SocialAuthService;

import io.reactivex.Completable;

public class MigrationRunner {
    private final Context context;
    private final AccountProvider accountManager;

    public MigrationRunner(Context context, AccountProvider accountManager) {
        this.context = context;
        this.accountManager = accountManager;
    }

    public Completable migrate() {
        // fromAction defers the work until subscription, and each subscription runs it again, so
        // the stored flag is what limits the logout to one time. If logout throws, the flag is not
        // set and the Completable ends with that error.
        return Completable.fromAction(() -> {
            MigrationPreferences migrationPrefs = new MigrationPreferences(context);
            SocialAuthService accountService = accountManager.getAccountService();

            // one-time SSO migration
            if (!migrationPrefs.isMigrated()) {
                if (accountService.isLoggedIn()) {
                    timber.log.Timber.d("!! MIGRATION !!");
                    // force log out user
                    accountService.logout();
                }
                migrationPrefs.markMigrated();
            }
        });
    }
}
