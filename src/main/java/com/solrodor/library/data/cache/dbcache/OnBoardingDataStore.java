/*
 * Caches the single onboarding record read through OnboardingHelper under the fixed key
 * KEY_ONBOARDING. On a miss it reads the database, and an absent record raises
 * OnboardingNotFoundException. The cache reports that exception wrapped in ExecutionException and
 * does not store it, so the next call reads again. get and getObjectObservable hand out the result
 * of OnBoarding.copy on the cached entry.
 */
package com.solrodor.library.data.cache.dbcache;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.solrodor.library.data.cache.dbcache.dbhelper.OnboardingHelper;
import com.solrodor.library.data.data.tacos.OnBoarding;

import io.reactivex.Single;

import java.util.concurrent.ExecutionException;

public class OnBoardingDataStore extends CachedDataStore<Integer, OnBoarding> {
    public static final Integer KEY_ONBOARDING = 0;

    /**
     * Uses the inherited objectGraph, which the superclass initializes before this field.
     */
    private final OnboardingHelper onboardingHelper = objectGraph.get(OnboardingHelper.class);

    private OnBoarding getFromDb(Integer key) throws OnboardingNotFoundException {
        OnBoarding result;
        if (KEY_ONBOARDING.equals(key)) {
            result = onboardingHelper.getOnBoarding();
            if (result == null) {
                throw new OnboardingNotFoundException();
            }
        } else {
            // Any key but 0 fails here; as an unchecked exception it reaches the caller wrapped by
            // the cache rather than as ExecutionException.
            throw new IllegalArgumentException("Wrong key: " + key);
        }

        return result;
    }

    @Override
    protected LoadingCache<Integer, OnBoarding> buildCache() {
        // No size limit or expiry: the record stays until invalidate or invalidateAll.
        return CacheBuilder.newBuilder()
                .build(new CacheLoader<Integer, OnBoarding>() {
                    @Override
                    public OnBoarding load(Integer key) throws Exception {
                        return getFromDb(key);
                    }
                });
    }

    /**
     * @return Could throw ExecutionException and it'll contain OnboardingNotFoundException if Onboarding could not be retrieved from database
     */
    public OnBoarding get() throws ExecutionException {
        OnBoarding tmp = getObject(KEY_ONBOARDING);
        return OnBoarding.copy(tmp);
    }

    public Single<OnBoarding> getObjectObservable() {
        // No fallback value: a missing record ends the Single with an error.
        return Single.fromCallable(this::get);
    }

}
