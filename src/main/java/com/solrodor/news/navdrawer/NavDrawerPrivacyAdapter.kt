/*
 * Connects the drawer's privacy wrapper to PrivacyManager, passing both consent flags straight
 * through on update.
 */
package com.solrodor.news.navdrawer

import com.solrodor.news.privacy.PrivacyManager
import com.jaltevio.navdrawer.NavDrawerConfig

class NavDrawerPrivacyAdapter(private val privacyModule: PrivacyManager): NavDrawerConfig.PrivacyWrapper {

    /**
     * Consent is answered from the notifications setting alone; the personalisation flag plays no
     * part.
     */
    override fun hasConsent(): Boolean {
        return privacyModule.isNotificationsEnabled()
    }

    override fun updateConsent(personalisationEnabled: Boolean, notificationsEnabled: Boolean) {
        privacyModule.updateNotifications(personalisationEnabled, notificationsEnabled)
    }

}
