/*
 * Base for the database-backed stores: each subclass supplies a Guava LoadingCache whose loader
 * reads from the database, and these methods read, load or drop entries through it. getObject
 * loads on a miss and reports loader failures as ExecutionException, and getObjectObservable
 * defers that call into a Single.
 */
package com.solrodor.library.data.cache.dbcache;

import com.google.common.cache.LoadingCache;
import com.solrodor.library.ObjectGraph;

import io.reactivex.Single;

import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutionException;

public abstract class CachedDataStore<K,V>  implements DataStore<K,V>{
    protected final ObjectGraph objectGraph = new ObjectGraph();

    protected LoadingCache<K, V> cache;

    public CachedDataStore(){
        // Runs before subclass field initializers and constructor bodies, so buildCache must not
        // use subclass fields while building, only inside its loader.
        cache = buildCache();
    }

    public ConcurrentMap<K, V> asMap() {
        // Live view of the cache; writes through it change cached entries.
        return cache.asMap();
    }

    protected abstract LoadingCache<K,V> buildCache();

    public V getIfPresent(K key){
        // Never triggers a load and returns null when the key is absent.
        return cache.getIfPresent(key);
    }

    @Override
    public V getObject(K key) throws ExecutionException {
        return cache.get(key);
    }

    public Single<V> getObjectObservable(K key,V default_value) {
        // Nothing runs until subscription, and each subscription repeats the lookup; a thrown
        // exception becomes the Single's error.
        return Single.fromCallable(() -> {
            V object = getObject(key);
            return object == null ?  default_value : object;
        });
    }

    @Override
    public void invalidate(K key){
        cache.invalidate(key);
    }

    public void invalidateAll()
    {
        cache.invalidateAll();
    }
}
