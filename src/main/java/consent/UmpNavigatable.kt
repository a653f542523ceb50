/*
 * Runs the consent check. navigate shows the listener's progress, asks the User Messaging Platform
 * to refresh the consent information, and then loads and shows the consent form if one is
 * required. Each callback here ends by hiding the progress, so a show is followed by one hide.
 */
package consent

import android.app.Activity
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import logging.Logger

/** Asks for the user's privacy consent through Google's User Messaging Platform when it is required. */
class UmpNavigatable(private val activity: Activity, private val listener: Listener) {
    interface Listener {
        fun showPrivacyProgress()
        fun hidePrivacyProgress()
    }

    fun navigate() {
        val consentInformation = UserMessagingPlatform.getConsentInformation(activity)
        listener.showPrivacyProgress()
        consentInformation.requestConsentInfoUpdate(
            activity,
            ConsentRequestParameters.Builder().build(),
            {
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { error ->
                    error?.let { Logger.d("consent form: %s", it.message) }
                    // Runs whether or not the form failed; the error is only logged.
                    listener.hidePrivacyProgress()
                }
            },
            { error ->
                Logger.d("consent info: %s", error.message)
                listener.hidePrivacyProgress()
            },
        )
    }
}
