package com.alsazo.account;

/**
 * Opens the account screens.
 */
public interface LoginNavigator {

    /**
     * open the login or register screen
     */
    void openLoginOrRegister();

    /**
     * open the login
     */
    void openLogin();

    /**
     * open the register
     */
    void register();
}
