/*
 * Turns a snapshot of app state into the ordered list of drawer rows: an optional account header,
 * user options, general entries and debug-only extras. buildItems is the entry point and joins the
 * private section builders in a fixed order. Each builder reads only the Input. Row ids 0 to 7 are
 * assigned by hand across the sections, and each id is used once.
 */
package com.jaltevio.navdrawer.menu

import android.content.res.Resources
import com.jaltevio.navdrawer.R

object DrawerMenuBuilder {

    data class Input(
        val res: Resources,
        val debug: Boolean,
        val ssoEnabled: Boolean,
        val isUserLogged: Boolean,
        val configUrl: String,
        val appVersion: String,
        val notificationsEnabled: Boolean
    )

    @JvmStatic
    fun buildItems(input: Input): List<MenuItem2> {
        /**
         * With SSO off and debug off, this gives the user header, notifications switch, privacy
         * item and separator, then the general header and three general rows: eight rows in all.
         */
        return buildAccountItems(input) +
            buildUserItems(input) +
            buildSettingsItems(input)
    }

    /**
     * Added only when debug is set; it shows the config URL as the value of a toggle row.
     */
    private fun buildDeveloperItems(input: Input): List<MenuItem2> {
        return listOf(
            MenuItemFactory.separator(),
            MenuItemFactory.header("Extras"),
            MenuItemFactory.item(
                4,
                input.res.getString(R.string.drawer_developer_entry)
            ),
            MenuItemFactory.toggleItem(
                5,
                "Config",
                input.configUrl
            )
        )
    }

    private fun buildSettingsItems(input: Input): List<MenuItem2> {
        return if (input.debug) {
            buildGeneralItems(input) + buildDeveloperItems(input)
        } else {
            buildGeneralItems(input)
        }
    }

    private fun buildGeneralItems(input: Input): List<MenuItem2> {
        return listOf(
            MenuItemFactory.header(input.res.getString(R.string.drawer_general)),
            MenuItemFactory.item(
                1,
                input.res.getString(R.string.drawer_privacy_policy_entry)
            ),
            MenuItemFactory.item(
                2,
                input.res.getString(R.string.drawer_terms_entry)
            ),
            MenuItemFactory.toggleItem(
                3,
                input.res.getString(R.string.drawer_version_entry),
                input.appVersion
            )
        )
    }

    private fun buildAccountItems(input: Input): List<MenuItem2> {
        // With SSO off, no account row appears at all.
        return if (!input.ssoEnabled) {
            emptyList()
        } else {
            listOf(MenuItemFactory.accountHeader())
        }
    }

    private fun buildUserItems(input: Input): List<MenuItem2> {
        return with(input.res) {
            // The capacity matches the largest case: header, my details, notifications, privacy
            // and separator.
            ArrayList<MenuItem2>(MAX_USER_ITEMS).apply {
                add(MenuItemFactory.header(getString(R.string.drawer_user_options)))

                // My details needs both SSO and a signed-in user, so a signed-in user with SSO off
                // does not see it.
                if (input.ssoEnabled && input.isUserLogged) {
                    add(
                        MenuItemFactory.item(
                            7,
                            getString(R.string.drawer_my_details)
                        )
                    )
                }

                // The switch's initial state comes straight from Input, so the list must be
                // rebuilt to reflect a change.
                add(
                    MenuItemFactory.switchItem(
                        0,
                        getString(R.string.drawer_notifications),
                        input.notificationsEnabled
                    )
                )

                add(
                    MenuItemFactory.item(
                        6,
                        getString(R.string.drawer_my_privacy)
                    )
                )

                add(MenuItemFactory.separator())
            }
        }
    }

    private const val MAX_USER_ITEMS = 5
}
