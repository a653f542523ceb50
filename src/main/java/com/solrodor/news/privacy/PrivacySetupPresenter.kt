/*
 * Drives the privacy setup screen by pushing stored consent states into a PrivacyView and writing
 * the user's choices to a PrivacyManager. Each choice is paired with an analytics event that runs
 * later on the io scheduler. Subscriptions from observeToggle and runCompletable share one
 * CompositeDisposable, so clearDisposables cancels any outstanding work. The composite stays
 * usable after that, so new work can still be added.
 */
package com.solrodor.news.privacy

import android.content.Context
import com.solrodor.news.analytics.SessionComponent
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable

class PrivacySetupPresenter(
        internal val view: PrivacyView,
        internal val privacyModule: PrivacyManager,
        private val analytics: SessionComponent,
        private val uiScheduler: Scheduler,
        private val ioScheduler: Scheduler
) {
    /**
     * Read afresh from analytics on each access; the action classes reach analytics through this
     * property.
     */
    internal val analyticsSession: SessionComponent.SyncActions
        get() = analytics.navigationTracker

    private val disposables = CompositeDisposable()

    fun applyConsent(restored: Boolean) {
        // An outdated stored consent is replaced by accepting all before the view shows the
        // current states; a restored screen keeps the choices already made on it.
        if (!restored && privacyModule.isPrivacyOutdated()) {
            privacyModule.acceptAll()
        }
        view.setPersonalisedAdsState(privacyModule.isPersonalisationEnabled())
        view.setVideoAdsState(privacyModule.isNotificationsEnabled())
    }

    fun clearDisposables() = disposables.clear()

    fun observeToggle() {
        // For each toggle, the current privacy version is saved on io before the value is handed
        // back to the ui scheduler, so FinishObserver closes the view only after the save step has
        // run.
        val shouldEnablePersonalisedAds = view.toggleChanges()
                .observeOn(ioScheduler)
                .doOnNext(PrivacyToggleObserver(this))
                .observeOn(uiScheduler)
                .subscribeOn(uiScheduler)

        // If the save throws, the stream ends with the error logged and finish is never called.
        disposables.add(shouldEnablePersonalisedAds.subscribe(FinishObserver(this), ErrorLogFunction::invoke))
    }

    /**
     * The setting is written on the calling thread; only the analytics event moves to io.
     */
    fun setPersonalisedAds(enabled: Boolean) {
        privacyModule.setPersonalisationEnabled(enabled)
        runCompletable(ConsentRefreshAction(this))
    }

    /**
     * Navigation happens at once; the analytics event follows asynchronously and is skipped if
     * clearDisposables runs before it starts.
     */
    fun onContextChanged(context: Context) {
        PrivacyNavigator.openAdsPrivacySettings(context)
        runCompletable(ConsentFinishAction(this))
    }

    fun onPersonalisedToggled(enabled: Boolean) {
        privacyModule.updateNotifications(enabled)
        runCompletable(ConsentSavedAction(this))
    }

    fun onContextReady(context: Context) {
        PrivacyNavigator.openAppSettings(context)
        runCompletable(SetupCompleteAction(this))
    }

    // Runs the given action on the io scheduler, logging any error.
    private fun runCompletable(action: () -> Unit) {
        // fromAction defers the action until subscription, and subscribeOn moves that subscription
        // to ioScheduler.
        val action = Completable.fromAction(action).subscribeOn(ioScheduler)
        disposables.add(action
                .doOnError(ErrorLogConsumer)
                .subscribe())
    }

    interface PrivacyView {
        fun setPersonalisedAdsState(enabled: Boolean)
        fun setVideoAdsState(enabled: Boolean)
        fun toggleChanges(): Observable<Boolean>
        fun finish()
    }
}
