package com.gigya.socialize;

/** Stand-in for the sign-in service SDK (Gigya 3.x is not served): thrown when a key is absent. */
public class GSKeyNotFoundException extends Exception {
    public GSKeyNotFoundException(String key) {
        super("GSObject does not contain a value for key " + key);
    }
}
