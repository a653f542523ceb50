/*
 * Receives a validator's Boolean result, as NicknameValidatorImpl delivers it.
 */
package com.alsazo.account;

public interface ValidationCallback {
    void onResult(AccountResult<Boolean> result);
}
