/*
 * Supplies the notifications separator view, looking it up in the activity again on every call.
 */
package com.solrodor.news.privacy

import android.view.View
import com.walesonline.R

class ConsentSeparatorLookup(private val activity: PrivacySetupActivity) : () -> View {

	override fun invoke(): View = activity.findViewById(R.id.privacy_consent_notifications_separator)
}
