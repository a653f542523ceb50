/*
 * Logs each activity lifecycle step through Timber and counts started activities. The app counts
 * as in the foreground while that count is above zero.
 */
package com.solrodor.library.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import timber.log.Timber

/**
 * Follows the app's activities: logs each step and knows how many are started, so whether the app
 * is in the foreground.
 */
class MirrorActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    /**
     * Android starts the next activity before it stops the previous one. Switching screens
     * therefore takes the count from 1 to 2 and back to 1, never through 0.
     */
    private var startedActivities = 0

    val isInForeground: Boolean
        get() = startedActivities > 0

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = log(activity, "created")

    override fun onActivityStarted(activity: Activity) {
        startedActivities++
        log(activity, "started")
    }

    override fun onActivityResumed(activity: Activity) = log(activity, "resumed")

    override fun onActivityPaused(activity: Activity) = log(activity, "paused")

    override fun onActivityStopped(activity: Activity) {
        // Clamped at zero, so a stop with no counted start, such as callbacks registered after an
        // activity had started, cannot make the count negative.
        startedActivities = maxOf(0, startedActivities - 1)
        log(activity, "stopped")
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) = log(activity, "destroyed")

    private fun log(activity: Activity, step: String) {
        Timber.d("%s %s", activity.javaClass.simpleName, step)
    }
}
