/*
 * Stand-in for the Urban Airship SDK's push message (the SDK is served by no registry): the alert
 * and the actions payload (JSON, "^d" holding a deep link) of a push intent's extras.
 */
package com.urbanairship.push;

import android.os.Bundle;

public class PushMessage {
    public static final String EXTRA_ALERT = "com.urbanairship.push.ALERT";
    public static final String EXTRA_ACTIONS = "com.urbanairship.actions";

    private final Bundle extras;

    public PushMessage(Bundle extras) {
        this.extras = extras == null ? new Bundle() : extras;
    }

    public String getAlert() {
        return extras.getString(EXTRA_ALERT);
    }

    public String getActionsPayload() {
        return extras.getString(EXTRA_ACTIONS);
    }
}
