/*
 * Implemented by anything whose state can be reset with one clear call.
 */
package com.alsazo.account;

public interface Clearable {
    void clear();
}
