/*
 * Logs privacyVideoAdsClicked; the presenter runs it on io after opening ad privacy settings.
 */
package com.solrodor.news.privacy

class ConsentFinishAction(val presenter: PrivacySetupPresenter) : Function0<Unit> {
    override fun invoke() {
        presenter.analyticsSession.privacyVideoAdsClicked()
    }
}
