/*
 * Stores the user's privacy choices in PrivacyPrefs and reports them to callers.
 * updateNotifications saves the notification flag, passes it to urbanAirship and, unless told not
 * to, emits it to observers of observeNotificationsEnabled. isPrivacyOutdated compares the stored
 * version with the current one, and saveCurrentVersion ends that state.
 */
package com.solrodor.news.privacy

import android.content.Context
import com.solrodor.news.utils.PushManager
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import timber.log.Timber

class PrivacyManager(context: Context, private val urbanAirship: PushManager) {

  private val privacyPrefs by lazy {
    PrivacyPrefs(context)
  }
  /**
   * Current policy version. Raising it makes isPrivacyOutdated true again for users who saved an
   * older one.
   */
  private val version = 1
  private val notificationsSubject = PublishSubject.create<Boolean>()

  fun saveCurrentVersion() {
    privacyPrefs.privacyVersion = version
  }

  fun setPersonalisationEnabled(enabled: Boolean) {
    privacyPrefs.isPersonalisationEnabled = enabled
  }

  /**
   * hide() returns a plain Observable, so callers cannot push values. A PublishSubject replays
   * nothing, so subscribers see only changes made after they subscribe.
   */
  fun observeNotificationsEnabled(): Observable<Boolean> = notificationsSubject.hide()

  fun isNotificationsEnabled(): Boolean = privacyPrefs.isNotificationsEnabled

  fun isPersonalisationEnabled(): Boolean = privacyPrefs.isPersonalisationEnabled

  fun acceptAll() {
    setPersonalisationEnabled(true)
    updateNotifications(true)
  }

  fun isPrivacyOutdated(): Boolean {
    // The stored version defaults to 0, so on first run 1 > 0 is true until saveCurrentVersion
    // stores 1.
    return version > privacyPrefs.privacyVersion
  }

  /*
  ----------------------------------------------------------------------------------------
   Privacy
  ----------------------------------------------------------------------------------------
 */
  fun updateNotifications(
    enabled: Boolean,
    notify: Boolean = true
  ) {
    Timber.d("Notifications enabled=%s", enabled)
    privacyPrefs.isNotificationsEnabled = enabled
    urbanAirship.setEnabled(enabled)
    // Pass notify = false to save and apply the flag without emitting it.
    if (notify) {
      notificationsSubject.onNext(enabled)
    }
  }
}
