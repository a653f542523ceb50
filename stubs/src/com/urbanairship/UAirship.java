/*
 * Stand-in for the Urban Airship SDK's entry point (the SDK is served by no registry; no push service
 * is reached): takeOff makes the one instance for the application and hands it to the ready callback;
 * shared returns it.
 */
package com.urbanairship;

import android.app.Application;

import com.urbanairship.push.PushManager;

public class UAirship {
    public interface OnReadyCallback {
        void onAirshipReady(UAirship airship);
    }

    private static UAirship sharedAirship;

    private final Application application;
    private final PushManager pushManager;

    private UAirship(Application application) {
        this.application = application;
        this.pushManager = new PushManager(application);
    }

    public static synchronized void takeOff(Application application, OnReadyCallback callback) {
        if (sharedAirship == null || sharedAirship.application != application) {
            sharedAirship = new UAirship(application);
        }
        if (callback != null) {
            callback.onAirshipReady(sharedAirship);
        }
    }

    public static synchronized UAirship shared() {
        if (sharedAirship == null) {
            throw new IllegalStateException("Take off must be called before shared()");
        }
        return sharedAirship;
    }

    public PushManager getPushManager() {
        return pushManager;
    }
}
