/*
 * Contract for sending collected field values and reporting the outcome to an AccountObserver.
 */
package com.alsazo.account;

import com.alsazo.account.callback.AccountObserver;

import java.util.Map;

public interface FormSubmitter {
    void submit(Map<String, FieldValue> values, final AccountObserver observer) throws Exception;
}
