/*
 * Routes a click on its view to the activity's onBackPressed, so it acts as a back key.
 */
package com.solrodor.news.privacy

import android.view.View

class BackButtonClickListener(private val activity: PrivacySetupActivity) : View.OnClickListener {
	override fun onClick(v: View?) = activity.onBackPressed()
}
