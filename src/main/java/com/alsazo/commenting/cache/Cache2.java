/*
 * Generic key-value cache; MapCache backs it with a plain HashMap.
 */
package com.alsazo.commenting.cache;

import java.util.Set;

public interface Cache2<K,V> {
    V getIfPresent(Object key);

    void invalidate(Object key);

    void invalidateAll();

    Set<K> keySet();

    void put(K key, V entry);
}
