package com.alsazo.account;

/**
 * Notify the availability of the field to the client.
 */
public interface AvailabilityCallback {
    /**
     * Receives whether a field value is available.
     */
    void onResult(AccountResult<Boolean> result);
}
