/*
 * Supplies a LoginService tied to the given Activity, building a new GigyaAccountService on each
 * service() call.
 */
package com.alsazo.account;

import android.app.Activity;

public class ActivityAccountServiceProvider implements LoginServiceProvider {

    private final Activity activity;

    public ActivityAccountServiceProvider(Activity activity) {
        this.activity = activity;
    }

    @Override
    public LoginService service() {
        return GigyaAccountService.create(activity);
    }
}
