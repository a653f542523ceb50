/*
 * Logs privacyPersonalisedToggle; the presenter runs it on io after storing the personalisation
 * choice.
 */
package com.solrodor.news.privacy

class ConsentRefreshAction(val presenter: PrivacySetupPresenter) : Function0<Unit> {
    override fun invoke() {
        presenter.analyticsSession.privacyPersonalisedToggle()
    }
}
