/*
 * Returns the profile email entry from the activity's layout each time it is invoked.
 */
package com.alsazo.account

import app.resources.strings.R

internal class EmailViewGetter(private val activity: AlsaZoProfileActivity) : () -> AlsaZoProfileEntry {

  override fun invoke(): AlsaZoProfileEntry =
          activity.findViewById(R.id.trinity_mirror_profile_email)

}
