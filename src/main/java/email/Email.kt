package email

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build

/** The mail's body: [template] (the program's email_content) filled with the device and the app, then the installation. */
fun getEmailBody(appVersion: String, appName: String, installationId: String, template: String): String =
    String.format(template, Build.MANUFACTURER, Build.MODEL, appVersion, appName, Build.VERSION.SDK_INT, "") + "Installation: $installationId\n"

fun getEmailSubject(appName: String, subject: String): String = "$appName $subject"

/** Opens a mail app on a mail to [address]. */
fun startEmailClient(activity: Activity, subject: String, body: String, address: String) {
    val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$address"))
        .putExtra(Intent.EXTRA_EMAIL, arrayOf(address))
        .putExtra(Intent.EXTRA_SUBJECT, subject)
        .putExtra(Intent.EXTRA_TEXT, body)
    activity.startActivity(intent)
}
