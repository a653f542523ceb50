/*
 * Decides whether the update notice should show by reading stored prefs, and refreshes those prefs
 * from the store in the background when the injected request checker reports no check today.
 * checkShouldOpen starts the fetch but returns at once, so a newly found version reaches prefs
 * through handleVersionResult and only affects later calls.
 */
package valtarex

import android.annotation.SuppressLint
import android.content.Context
import app.util.ResultOptional
import app.util.SchedulerProvider
import com.alsazo.remote.RemoteService

class ValtaRexController constructor(context: Context,
                                         internal val appCode: Int,
                                         val publisherName: String,
                                         private val schedulerProvider: SchedulerProvider,
                                         private val prefs: ValtaRexPrefs,
                                         private val todayRequestChecker: () -> Boolean,
                                         private val todayOpenChecker: () -> Boolean) {

    private val remoteService by lazy { RemoteService.create() }

    private val updateCheckUrl by lazy { context.getString(R.string.play_store_live_version_request_url).format(publisherName) }

    /**
     * Fire-and-forget: the Disposable is dropped, and both subscription and result handling run on
     * the io scheduler, so prefs are written off the caller's thread.
     */
    @SuppressLint("CheckResult")
    private fun checkPlayStoreVersion() {
        PlayStoreVersionRepository(remoteService)
                .fetchVersion(updateCheckUrl)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.io())
                .subscribe(ResultConsumer(this), ErrorConsumer)
    }

    fun recordOpened() {
        prefs.setLastOpenedTimestamp(System.currentTimeMillis())
    }

    fun isNotOpenedToday(): Boolean {
        return !todayOpenChecker()
    }

    fun checkShouldOpen(): ShouldOpenResult {
        if (!todayRequestChecker()) checkPlayStoreVersion()

        // Installed code has reached the stored store version while the flag is set, so the notice
        // state is cleared; e.g. installed 12, stored 12.
        if (prefs.isUpdateRequired(appCode))
            prefs.resetNoticeState()

        // onlyUpdateAllowed becomes true once more than five whole days have passed since the new
        // version was first recorded.
        return ShouldOpenResult(prefs.shouldOpenValtaRex, prefs.isNewVersionExpired())
    }

    fun handleVersionResult(result: ResultOptional<PlayStoreInfo>, appCode: Int) {
        if (result.isPresent()) {
            val now = System.currentTimeMillis()
            // Only a present result counts as today's check, so an empty result leaves the request
            // checker false and the next checkShouldOpen fetches again.
            prefs.setLastVersionCheck(now)

            // Saves only a strictly newer, not yet recorded version: installed 10, store 12,
            // stored 0 saves 12; a later 12 keeps the first-appear time.
            if ((appCode < result.get().appCode && result.get().appCode != prefs.lastKnownPlayStoreVersion)) {
                prefs.saveNewVersion(now, result.get().appCode)
            }
        }
    }

}
