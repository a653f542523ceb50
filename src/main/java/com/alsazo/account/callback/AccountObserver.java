/*
 * Declares one callback method receiving an AccountResult of UserInfo.
 */
package com.alsazo.account.callback;

import com.alsazo.account.UserInfo;
import com.alsazo.account.AccountResult;

public interface AccountObserver {
    void onResult(AccountResult<UserInfo> result);
}
