package com.alsazo.account;

/**
 * Checks the availability of a nickname and notifies the callback.
 */
public interface NicknameValidator {
    /**
     * Reports whether a nickname can be used.
     */
    void checkAvailable(String nickname, AvailabilityCallback callback);
}
