package com.jaltevio.navdrawer

/**
 * Destinations the drawer can open, built per Context.
 */
interface NavDrawerNavigation {
    fun navigateHome()
    fun navigateSettings()
    fun navigateNotifications()
    fun navigatePrivacy()
    fun navigateSignIn()
}
