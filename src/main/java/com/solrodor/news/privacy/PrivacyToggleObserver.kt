/*
 * Saves the current privacy version on each toggle emission; the toggle value itself is not used.
 */
package com.solrodor.news.privacy

import io.reactivex.functions.Consumer

class PrivacyToggleObserver(val presenter: PrivacySetupPresenter) : Consumer<Boolean> {

    override fun accept(isChecked: Boolean?) {
        presenter.privacyModule.saveCurrentVersion()
    }
}
