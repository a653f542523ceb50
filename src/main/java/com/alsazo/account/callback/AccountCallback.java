/*
 * Declares a single callback that receives an AccountResult carrying UserInfo.
 */
package com.alsazo.account.callback;

import com.alsazo.account.UserInfo;
import com.alsazo.account.AccountResult;

public interface AccountCallback {
    void onResult(AccountResult<UserInfo> result);
}
