/*
 * Bundles what the drawer needs from the host app: build flags, display strings, a per-Context
 * navigation factory, analytics, a notification-state stream, consent access, the account service
 * and the schedulers for background and UI work.
 */
package com.jaltevio.navdrawer

import android.content.Context
import com.alsazo.account.SocialAuthService
import io.reactivex.Observable
import io.reactivex.Scheduler

data class NavDrawerConfig(
    val isDebug: Boolean,
    val isSsoEnabled: Boolean,
    val configBaseUrl: String,
    val appVersion: String,
    val navigationProvider: (Context) -> NavDrawerNavigation,
    val analytics: NavDrawerAnalytics,
    val notificationUpdates: Observable<Boolean>,
    val privacyWrapper: PrivacyWrapper,
    val account: SocialAuthService,
    val ioScheduler: Scheduler,
    val uiScheduler: Scheduler
) {

    /**
     * Gives the drawer read and write access to consent, and passes the uiThread flag through to
     * the implementation.
     */
    interface PrivacyWrapper {
        fun hasConsent(): Boolean
        fun updateConsent(update: Boolean, uiThread: Boolean)
    }
}
