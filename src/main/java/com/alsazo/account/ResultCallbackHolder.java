/*
 * Accepts an AccountResult of UserInfo to keep as its callback.
 */
package com.alsazo.account;

public interface ResultCallbackHolder {

    void setCallback(AccountResult<UserInfo> callback);

}
