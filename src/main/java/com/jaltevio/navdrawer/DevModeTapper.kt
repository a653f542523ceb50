/*
 * Counts taps and switches a dev-mode flag to true once enough taps arrive in quick succession.
 * The flag starts from the debug value passed in, and subscribers get the current value on
 * subscription and every later emission.
 */
package com.jaltevio.navdrawer

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

internal class DevModeTapper(isDebug: Boolean) {
    private var tapCount = 0
    private var lastTapTime: Long = 0
    private val devModeSubject = BehaviorSubject.createDefault<Boolean>(isDebug)

    fun observeDevMode(): Observable<Boolean> {
        return devModeSubject.hide()
    }

    fun registerTap() {
        // The check runs before this tap is counted, so true is first emitted on the 23rd tap of
        // one rapid run and again on every further tap.
        if (tapCount > HITS_NEEDED) {
            devModeSubject.onNext(true)
        }

        val time = System.currentTimeMillis()

        if (time - lastTapTime > TIMEOUT_MILLIS) {
            // Reset tap counter if tapped after a maximum of [TIMEOUT_MILLIS] later
            tapCount = 0
        } else {
            tapCount++
        }
        lastTapTime = time

    }

    private companion object {
        private const val HITS_NEEDED = 20
        private const val TIMEOUT_MILLIS = 500
    }
}
