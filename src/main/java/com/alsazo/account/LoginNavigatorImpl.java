/*
 * Starts the login-or-register, login or register activity from the context held by
 * ServiceLocator. Each method throws IllegalStateException when no context has been provided, so
 * configuration must set one before any navigation call.
 */
package com.alsazo.account;

import android.content.Context;

public class LoginNavigatorImpl implements LoginNavigator {

    @Override
    public void openLoginOrRegister() {
        // Read on each call rather than cached, so a context set after this object was built is
        // still used.
        Context context = ServiceLocator.getContext();
        if (context == null) {
            throw new IllegalStateException("do you need provide a Context to run the login." +
                    "Initialize configuration.");
        }
        AlsaZoLoginOrRegisterActivity.start(context);
    }

    @Override
    public void openLogin() {
        Context context = ServiceLocator.getContext();
        if (context == null) {
            throw new IllegalStateException("You need to provide a Context to run the login." +
                    "Initialize configuration.");
        }
        AlsaZoLoginActivity.start(context);
    }

    @Override
    public void register() {
        Context context = ServiceLocator.getContext();
        if (context == null) {
            throw new IllegalStateException("You need to provide a Context to run the register." +
                    "Initialize configuration.");
        }
        AlsaZoRegisterActivity.start(context);
    }
}
