package com.solrodor.library.data.cache.dbcache;

/**
 * Essentially this interface is implemented almost exclusively in terms of
 * operations provided by {@link Cache}.
 */
public interface DataStore<K, V> {
    /**
     * May throw whatever the backing load throws.
     */
    V getObject(K key) throws Exception;
    void invalidate(K key);
}
