/*
 * Stores user details, reports whether any are held, and clears them.
 */
package com.alsazo.account;

public interface RegistrationDetailsStore {

    boolean hasDetails();

    void setDetails(UserInfo userInfo);

    AccountResult<UserInfo> getResults();

    void clear();
}
