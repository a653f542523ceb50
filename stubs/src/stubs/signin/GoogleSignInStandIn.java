package stubs.signin;

import com.google.gson.JsonObject;

/**
 * Stand-in for Google sign-in on the device (Google's sign-in client, which Maven Central does not serve and which
 * needs a Google account on the device, and the sign-in service's log-in with its token; not rebuilt). This device has
 * no Google account, so every sign-in ends as the user's cancel: no log-in answer.
 */
public final class GoogleSignInStandIn {
    private GoogleSignInStandIn() {
    }

    /** The sign-in service's log-in answer for the Google account picked; null when the sign-in is cancelled. */
    public static JsonObject signIn() {
        return null;
    }
}
