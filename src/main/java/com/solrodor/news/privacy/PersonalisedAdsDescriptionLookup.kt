/*
 * Returns the personalised-ads description text view, found in the activity again on each call.
 */
package com.solrodor.news.privacy

import android.widget.TextView
import com.walesonline.R

class PersonalisedAdsDescriptionLookup(private val activity: PrivacySetupActivity) : () -> TextView {
	override fun invoke(): TextView = activity.findViewById(R.id.privacy_personalised_ads_description)
}
