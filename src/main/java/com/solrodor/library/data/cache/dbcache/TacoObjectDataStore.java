/*
 * Caches single Taco objects by key, loading each through TacoHelper.getTaco on a miss and timing
 * the read in debug builds. getObjectObservable defers the lookup into a Single whose fallback is
 * an unknown-taco placeholder built for the same key.
 */
package com.solrodor.library.data.cache.dbcache;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.solrodor.library.ObjectGraph;
import com.solrodor.library.data.cache.dbcache.dbhelper.TacoHelper;
import com.solrodor.library.data.data.Taco;
import com.solrodor.library.DebugConfig;
import com.solrodor.library.utils.PerformanceLogger;

import io.reactivex.Single;

public class TacoObjectDataStore extends CachedDataStore<String, Taco> {
    /**
     * A graph of its own, separate from the inherited objectGraph field it hides.
     */
    final ObjectGraph objectGraph = new ObjectGraph();
    final TacoHelper tacoHelper = objectGraph.get(TacoHelper.class);

    @Override
    protected LoadingCache<String, Taco> buildCache(){
        // Holds up to 15 tacos with no time-based expiry.
        return CacheBuilder.newBuilder().maximumSize(15).build(
                new CacheLoader<String, Taco>() {
                    @Override
                    public Taco load(String key) throws Exception {
                        return getTacoObjectFromDb(key);
                    }
                }
        );
    }

    public Single<Taco> getObjectObservable(String key) {
        // The placeholder is built on each call, even when the cached taco is then found.
        return super.getObjectObservable(key, Taco.createUnknownTaco(key));
    }

    /**
     * Protected, so a subclass can change where tacos come from while keeping the cache.
     */
    protected Taco getTacoObjectFromDb(String key) {
        long start = System.currentTimeMillis();
        Taco taco =  tacoHelper.getTaco(key);
        if(DebugConfig.isDebugBuild()){
            PerformanceLogger.logElapsed(start,key+ " get taco object from db");
        }
        return taco;
    }
}
