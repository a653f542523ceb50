/*
 * Stand-in for the Urban Airship SDK's receiver (the SDK is served by no registry; no notification is
 * posted). A push that a test or the start command sends as a broadcast with the action
 * ACTION_NOTIFICATION_OPENED and the message's extras counts as a tap on its notification: the
 * receiver's onNotificationOpened gets it; then the deep link of its actions payload ("^d") is opened
 * in this application, else, unless onNotificationOpened returned true, the launcher activity is
 * started. Nothing is delivered while user notifications are off.
 */
package com.urbanairship;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.urbanairship.push.PushMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class AirshipReceiver extends BroadcastReceiver {
    public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.OPENED";

    public static class NotificationInfo {
        private final PushMessage message;

        public NotificationInfo(PushMessage message) {
            this.message = message;
        }

        public PushMessage getMessage() {
            return message;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_NOTIFICATION_OPENED.equals(intent.getAction())
                || !UAirship.shared().getPushManager().getUserNotificationsEnabled()) {
            return;
        }
        PushMessage message = new PushMessage(intent.getExtras());
        boolean handled = onNotificationOpened(context, new NotificationInfo(message));
        String deepLink = deepLink(message.getActionsPayload());
        Intent launch;
        if (!TextUtils.isEmpty(deepLink)) {
            launch = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink)).setPackage(context.getPackageName());
        } else if (!handled) {
            launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        } else {
            return;
        }
        if (launch != null) {
            context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    protected boolean onNotificationOpened(Context context, NotificationInfo notificationInfo) {
        return false;
    }

    private static String deepLink(String actionsPayload) {
        if (TextUtils.isEmpty(actionsPayload)) {
            return null;
        }
        try {
            return new JSONObject(actionsPayload).optString("^d", null);
        } catch (JSONException e) {
            return null;
        }
    }
}
