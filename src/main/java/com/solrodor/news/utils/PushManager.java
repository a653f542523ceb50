/*
 * Wraps the Urban Airship SDK behind a small interface for enabling notifications and editing
 * device tags. initialize must come first: it takes off the SDK and, once ready, reads the user's
 * notification setting through PrivacyManager on the injected scheduler and applies it on the main
 * thread. The other methods reach the SDK through UAirship.shared(), so they depend on that
 * takeOff call having been made.
 */
package com.solrodor.news.utils;

import android.app.Application;

import com.solrodor.news.privacy.PrivacyManager;
import com.urbanairship.UAirship;
import com.urbanairship.push.TagEditor;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Set;

import timber.log.Timber;

public interface PushManager {

    void initialize(Application application);

    void addTag(String tag);

    void setTags(Set<String> tags);

    void setEnabled(boolean enabled);

    void removeTag(String s);

    class PushManagerImpl implements PushManager {

        private final Scheduler scheduler;

        public PushManagerImpl(Scheduler scheduler) {
            this.scheduler = scheduler;
        }

        @Override
        public void initialize(Application application) {
            // The ready callback receives the airship instance directly rather than calling
            // UAirship.shared(). A failure while reading the setting is only logged and leaves the
            // SDK's current setting in place.
            UAirship.takeOff(
                application,
                airship -> Single.fromCallable(() ->
                    new PrivacyManager(application, this).isNotificationsEnabled()
                ).subscribeOn(scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    isEnabled -> {
                        airship.getPushManager().setUserNotificationsEnabled(isEnabled);
                    },
                    Timber::e
                )
            );
        }

        @Override
        public void addTag(String tag) {
            // Tag edits take effect only on apply(), so each add or remove is committed on its
            // own.
            TagEditor push = getPushProvider();
            push.addTag(tag);
            push.apply();
        }

        @Override
        public void setTags(Set<String> tags) {
            // Replaces the whole tag set rather than adding to it.
            getUaPushManager().setTags(tags);
        }

        @Override
        public void setEnabled(boolean enabled) {
            getUaPushManager().setUserNotificationsEnabled(enabled);
        }

        @Override
        public void removeTag(String s) {
            TagEditor push = getPushProvider();
            push.removeTag(s);
            push.apply();
        }

        private com.urbanairship.push.PushManager getUaPushManager() {
            return UAirship.shared().getPushManager();
        }

        private TagEditor getPushProvider() {
            return getUaPushManager().editTags();
        }
    }

}
