/*
 * Caches two taco lists from the database under fixed integer keys: KEY_SELECTED_TACO_LIST maps to
 * the selected tacos and KEY_FULL_TACO_LIST to the onboarding tacos. Values use the raw List type
 * because the two keys hold different shapes, List<Taco> and List<List<Taco>>, so callers must
 * cast according to the key. On a miss the cache dispatches through getFromDb, and
 * getObjectObservable wraps that in a Single with an empty-list fallback.
 */
package com.solrodor.library.data.cache.dbcache;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.solrodor.library.ObjectGraph;
import com.solrodor.library.data.cache.dbcache.dbhelper.OnboardingHelper;
import com.solrodor.library.data.cache.dbcache.dbhelper.TacoHelper;
import com.solrodor.library.data.data.Taco;
import com.solrodor.library.data.data.tacos.OnBoarding;

import io.reactivex.Single;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

import timber.log.Timber;

public class TacosListDataStore extends CachedDataStore<Integer, List> {

    public static final Integer KEY_SELECTED_TACO_LIST = 1;
    public static final Integer KEY_FULL_TACO_LIST = 2;

    private final OnboardingHelper onboardingHelper;
    private final TacoHelper tacoHelper;

    public TacosListDataStore(ObjectGraph objectGraph) {
        this(objectGraph.get(OnboardingHelper.class), objectGraph.get(TacoHelper.class));
    }

    public TacosListDataStore(OnboardingHelper onboardingHelper, TacoHelper tacoHelper) {
        this.onboardingHelper = onboardingHelper;
        this.tacoHelper = tacoHelper;
    }

    private OnboardingHelper getOnboardingHelper() {
        return onboardingHelper;
    }

    private TacoHelper getTacoHelper() {
        return tacoHelper;
    }

    @Override
    protected LoadingCache<Integer, List> buildCache() {
        // Unbounded and without expiry; with only two valid keys it holds at most two entries
        // until invalidated.
        return CacheBuilder.newBuilder()
                .build(new CacheLoader<Integer, List>() {
                    @Override
                    public List load(Integer key) throws Exception {
                        return getFromDb(key);
                    }
                });
    }

    protected List<List<Taco>> getAllOnboardingTacos() {
        // Reads the onboarding record first and passes it to TacoHelper to fetch the grouped
        // tacos.
        OnBoarding onBoarding = getOnboardingHelper().getOnBoarding();
        if (onBoarding == null) {
            // A missing record is logged, not thrown, so the empty list is returned and cached
            // like a normal result until invalidated.
            Timber.e(new OnboardingNotFoundException());
            return Collections.emptyList();
        }

        return getTacoHelper().getAllOnBoardingTacos(onBoarding);
    }


    public List getFromDb(Integer key) throws ExecutionException {
        if (key.equals(KEY_FULL_TACO_LIST)) {
            return getAllOnboardingTacos();
        } else if (key.equals(KEY_SELECTED_TACO_LIST)) {
            return getSelectedTacos();
        } else {
            // Any key other than 1 or 2 fails here; through the cache this arrives wrapped in an
            // unchecked exception.
            throw new IllegalArgumentException("unknown " + key);
        }
    }

    public Single<List> getObjectObservable(Integer key) {
        return super.getObjectObservable(key, Collections.emptyList());
    }

    protected List<Taco> getSelectedTacos() {
        return getTacoHelper().getSelectedTacos();
    }
}
