/*
 * Opens a chooser to send an email to the feedback address from string resources. The email
 * carries either device details for feedback or a given database health message.
 */
package com.solrodor.news.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;

import com.walesonline.R;

public class EmailUtils {
    public static void sendDbHealthEmail(Context context, final String message) {
        String applicationName = context.getResources().getString(R.string.app_name);
        // The app name fills the placeholder in the subject resource.
        String subject = context.getResources().getString(R.string.email_subject_db_health,applicationName);
        sendEmail(context, subject, message);
    }

    public static void sendFeedbackEmail(Context context, String topic) {
        String applicationName = context.getResources().getString(R.string.app_name);

        // Arguments are positional: manufacturer, model, device description, app name, SDK level
        // and topic must match the order of the placeholders in email_content.
        String appInformation = String.format(
                context.getResources().getString(R.string.email_content),
                Build.MANUFACTURER,
                Build.MODEL,
                DeviceInfo.getDeviceDescription(),
                applicationName,
                Build.VERSION.SDK_INT,
                topic);
        // App name and subject resource are joined with no separator, so any space must be in the
        // resource.
        String subject = applicationName + context.getResources().getString(R.string.email_subject);
        sendEmail(context, subject, appInformation);
    }

    public static void sendEmail(Context context, String subject, String content) {
        Resources resources = context.getResources();
        Intent intent = new Intent(Intent.ACTION_SEND);
        String type = resources.getString(R.string.email_type);
        intent.setType(type);
        String email = resources.getString(R.string.email_feedback);
        // EXTRA_EMAIL takes an array; here it holds the single feedback address.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, content);

        String sendAction = resources.getString(R.string.email_send_action);
        Intent mailer = Intent.createChooser(intent, sendAction);
        context.startActivity(mailer);
    }
}
