/*
 * Unchecked exception with a fixed message about actions reserved for logged-in users.
 */
package com.alsazo.commenting;

import java.security.InvalidParameterException;

public class UserNotLoggedException extends InvalidParameterException {
    public UserNotLoggedException() {
        super("Attempt to do action which is allowed only to logged users");
    }
}
