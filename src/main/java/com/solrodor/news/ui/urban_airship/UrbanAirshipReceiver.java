/*
 * Overrides onNotificationOpened of the AirshipReceiver base: returns true whenever the message's
 * actions payload is non-null and non-empty, and otherwise defers to the base implementation.
 */
package com.solrodor.news.ui.urban_airship;

import android.content.Context;

import com.urbanairship.AirshipReceiver;

public class UrbanAirshipReceiver extends AirshipReceiver {

    @Override
    protected boolean onNotificationOpened(Context context, NotificationInfo message) {
        if (message.getMessage().getActionsPayload() != null && !message.getMessage().getActionsPayload().isEmpty()) {
            return true;
        }

        return super.onNotificationOpened(context, message);
    }
}
