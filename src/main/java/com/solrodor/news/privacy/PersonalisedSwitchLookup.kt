/*
 * Returns the personalised-ads switch from the activity; the lookup is repeated on each
 * invocation, with no caching.
 */
package com.solrodor.news.privacy

import androidx.appcompat.widget.SwitchCompat
import com.walesonline.R

class PersonalisedSwitchLookup(private val activity: PrivacySetupActivity) : () -> SwitchCompat {

	override fun invoke(): SwitchCompat = activity.findViewById(R.id.privacy_personalised_switch)
}
