/*
 * Looks up the video button in the activity, repeating the lookup on each call.
 */
package com.solrodor.news.privacy

import android.view.View
import com.walesonline.R

class VideoButtonLookup(private val activity: PrivacySetupActivity) : () -> View {

	override fun invoke(): View = activity.findViewById(R.id.privacy_video_button)
}
