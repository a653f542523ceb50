/*
 * Looks up the setup screen's toolbar in the activity on every call, with no caching.
 */
package com.solrodor.news.privacy

import androidx.appcompat.widget.Toolbar
import com.walesonline.R

class ToolbarLookup(private val activity: PrivacySetupActivity) : () -> Toolbar {

	override fun invoke(): Toolbar = activity.findViewById(R.id.activity_privacy_setup_toolbar)
}
