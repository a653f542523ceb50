/*
 * Logs privacyNotificationToggle; the presenter runs it on io after updating notifications.
 */
package com.solrodor.news.privacy

class ConsentSavedAction(val presenter: PrivacySetupPresenter) : Function0<Unit> {
    override fun invoke() {
        presenter.analyticsSession.privacyNotificationToggle()
    }
}
