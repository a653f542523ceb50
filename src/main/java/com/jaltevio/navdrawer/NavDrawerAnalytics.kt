/*
 * Callbacks the drawer fires for menu, item and sign-in events.
 */
package com.jaltevio.navdrawer

interface NavDrawerAnalytics {
    fun onMenuOpened()
    fun onMenuClosed()
    fun onItemClicked()
    fun onSignInClicked()
    fun onSignOutClicked()
}
