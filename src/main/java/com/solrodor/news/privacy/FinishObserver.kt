/*
 * Finishes the presenter's view on every toggle emission; the emitted value, even null, is
 * ignored.
 */
package com.solrodor.news.privacy

import io.reactivex.functions.Consumer

class FinishObserver(val presenter: PrivacySetupPresenter) : Consumer<Boolean> {
    override fun accept(enabled: Boolean?) {
        presenter.view.finish()
    }
}
