/*
 * Produces a user id for the session and analytics, preferring the device advertising id and
 * publishing each result through a BehaviorSubject. refreshUserId builds a Single that asks the
 * fetcher for the advertising id on the given scheduler. If that throws, it falls back to an id
 * already held in UserIdStore or, when none is held, to a new "r:"-prefixed id from the fallback
 * provider. Whichever id is chosen is written back to the store before it is emitted, so a
 * fallback id created once is reused on later failed fetches. The two-argument constructor wires
 * in the Google Play fetcher and a random UUID provider; the four-argument one lets callers supply
 * both.
 */
package com.solrodor.news.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import app.util.CommonUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.solrodor.library.utils.UserIdStore;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.subjects.BehaviorSubject;

import java.io.IOException;

import timber.log.Timber;

public class AdvertisingIdHelper {

    private final AdvertisingIdFetcher idFetcher;
    private final FallbackIdProvider fallbackIdProvider;
    private final UserIdStore preferences;
    private final Scheduler scheduler;
    private final BehaviorSubject<String> idSubject;

    public AdvertisingIdHelper(UserIdStore preferences, Scheduler scheduler) {
        this(
                new GoogleAdvertisingIdFetcher(),
                new DefaultIdProvider(),
                preferences,
                scheduler
        );
    }

    /**
     * Nothing runs until subscription, because fromCallable is lazy. Order matters: doOnError sits
     * before onErrorReturn so the failure is logged before it is swallowed, and doOnSuccess sits
     * after it so fallback ids are saved too. Example: a first run with no stored id and no Play
     * services stores "r:" plus a UUID; the next failed run returns that same stored value.
     */
    private Single<String> fetchAdvertisingId(Context context) {
        return Single.fromCallable(() -> idFetcher.fetchAdvertisingId(context))
                .doOnError((Throwable throwable) -> {
                    Timber.e("Cannot get advertising id: %s", throwable.getMessage());
                })
                .onErrorReturn(throwable -> resolveUserId(preferences))
                .doOnSuccess(userId -> saveUserId(preferences, userId));
    }

    public BehaviorSubject<String> getIdSubject() {
        return idSubject;
    }

    public AdvertisingIdHelper(
            AdvertisingIdFetcher idFetcher,
            FallbackIdProvider fallbackIdProvider,
            UserIdStore preferences,
            Scheduler scheduler) {
        this.idFetcher = idFetcher;
        this.fallbackIdProvider = fallbackIdProvider;
        this.preferences = preferences;
        this.scheduler = scheduler;
        // Created once per helper; it keeps the last id, which the session and analytics read.
        idSubject = BehaviorSubject.create();
    }

    /**
     * The fetch runs on the injected scheduler, and each id found is pushed to idSubject for
     * current and late subscribers. The subscription is not kept, so it cannot be disposed. An
     * error that gets past onErrorReturn, for example one thrown while saving, goes to
     * idSubject.onError, which ends the subject, so later refreshes no longer reach its
     * subscribers.
     */
    @SuppressLint("CheckResult")
    public void refreshUserId(Context context) {
        fetchAdvertisingId(context)
                .subscribeOn(scheduler)
                .subscribe(
                        userId -> {
                            Timber.d("AdvertisingIdHelper obtained userId: %s", userId);
                            idSubject.onNext(userId);
                        },
                        idSubject::onError
                );
    }

    /**
     * A stored id always wins over a fresh one, so the fallback provider is called only when the
     * store is empty.
     */
    private String resolveUserId(UserIdStore preferences) {
        if (preferences.hasUserId()) {
            return preferences.getUserId();
        } else {
            return "r:" + fallbackIdProvider.getFallbackId();
        }
    }

    private void saveUserId(UserIdStore preferences, String userId) {
        preferences.setUserId(userId);
    }

    public interface AdvertisingIdFetcher {

        /**
         * May throw any exception; every failure is handled alike and replaced by the fallback
         * path.
         */
        String fetchAdvertisingId(Context context) throws Exception;

    }

    static class GoogleAdvertisingIdFetcher implements AdvertisingIdFetcher {

        @Override
        public String fetchAdvertisingId(Context context)
                throws GooglePlayServicesNotAvailableException, IOException,
                GooglePlayServicesRepairableException {
            return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        }
    }

    public interface FallbackIdProvider {

        String getFallbackId();

    }

    static class DefaultIdProvider implements FallbackIdProvider {

        @Override
        public String getFallbackId() {
            return CommonUtils.randomUuid();
        }

    }

}
