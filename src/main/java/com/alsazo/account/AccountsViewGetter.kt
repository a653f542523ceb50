/*
 * Returns the profile accounts view from the activity's layout each time it is invoked.
 */
package com.alsazo.account

import app.resources.strings.R

internal class AccountsViewGetter(private val activity: AlsaZoProfileActivity) : () -> MyProfileAccountsView {

  override fun invoke(): MyProfileAccountsView =
          activity.findViewById(R.id.trinity_mirror_profile_accounts)

}
