/*
 * Supplies the LoginService the presenters use when one is registered with ServiceLocator.
 */
package com.alsazo.account;

public interface LoginServiceProvider {
    LoginService service();
}
