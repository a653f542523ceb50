/*
 * Returns the avatar container from the activity's layout on each call, looking it up anew every
 * time.
 */
package com.alsazo.account

import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.resources.strings.R

internal class AvatarContainerGetter(private val activity: AlsaZoProfileActivity) : () -> CoordinatorLayout {

  override fun invoke(): CoordinatorLayout {
    return activity.findViewById(R.id.trinity_mirror_profile_avatar_container)
  }

}
