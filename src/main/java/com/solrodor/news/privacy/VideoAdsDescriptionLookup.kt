/*
 * Looks up the video-ads description text view in the activity on every call, with no caching.
 */
package com.solrodor.news.privacy

import android.widget.TextView
import com.walesonline.R

class VideoAdsDescriptionLookup(private val activity: PrivacySetupActivity) : () -> TextView {
	override fun invoke(): TextView = activity.findViewById(R.id.privacy_video_ads_description)
}
