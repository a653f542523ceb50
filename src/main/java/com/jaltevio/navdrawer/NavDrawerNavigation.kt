/*
 * Screens the drawer can ask the host app to open.
 */
package com.jaltevio.navdrawer

interface NavDrawerNavigation {
    fun openPrivacyPolicy()
    fun openProfile()
    fun openTermsAndConditions()
    fun openPrivacySetup()
    fun openDeveloperOptions()
}
