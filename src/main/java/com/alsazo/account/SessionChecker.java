/*
 * Reports a user as logged in exactly when the registration store holds details.
 */
package com.alsazo.account;

public class SessionChecker {

    private final RegistrationDetailsStore session;

    public SessionChecker(RegistrationDetailsStore session) {
        this.session = session;
    }

    public boolean isLoggedIn() {
        return session.hasDetails();
    }
}
