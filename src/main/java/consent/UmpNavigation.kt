/*
 * Opens the privacy options form. It first refreshes the consent information with the User
 * Messaging Platform and shows the options form only when that succeeds; either failure is only
 * logged.
 */
package consent

import android.app.Activity
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import logging.Logger

/** Opens the privacy options (Google's User Messaging Platform) from the account screen. */
class UmpNavigation(private val activity: Activity) {
    /**
     * The refresh flag is not read, so every call does the same.
     */
    fun openPrivacyOptions(@Suppress("UNUSED_PARAMETER") refresh: Boolean) {
        val consentInformation = UserMessagingPlatform.getConsentInformation(activity)
        consentInformation.requestConsentInfoUpdate(
            activity,
            ConsentRequestParameters.Builder().build(),
            { UserMessagingPlatform.showPrivacyOptionsForm(activity) { error -> error?.let { Logger.d("consent form: %s", it.message) } } },
            { error -> Logger.d("consent info: %s", error.message) },
        )
    }
}
