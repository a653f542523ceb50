/*
 * Logs privacyLocationClicked; the presenter runs it on io after opening the app settings.
 */
package com.solrodor.news.privacy

class SetupCompleteAction(val presenter: PrivacySetupPresenter) : Function0<Unit> {
    override fun invoke() {
        presenter.analyticsSession.privacyLocationClicked()
    }
}
