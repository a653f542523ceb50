package com.gigya.socialize;

/** Stand-in for the sign-in service SDK (Gigya 3.x is not served): receives one answer. */
public interface GSResponseListener {
    void onGSResponse(String method, GSResponse response, Object context);
}
