/*
 * Implements Cache2 with raw types over one unbounded HashMap: absent keys read as null, and
 * keySet is the map's live view, so removing a key from it removes the entry. The nested factory
 * ignores its CacheKey and makes a new empty cache on every call.
 */
package com.alsazo.commenting.cache;

import java.util.HashMap;
import java.util.Set;

public class MapCache implements Cache2 {
    private HashMap entries = new HashMap();

    @Override
    public Object getIfPresent(Object key) {
        return entries.get(key);
    }

    @Override
    public void invalidate(Object key) {
        entries.remove(key);
    }

    @Override
    public void invalidateAll() {
        entries.clear();
    }

    @Override
    public Set keySet() {
        return entries.keySet();
    }

    @Override
    public void put(Object key, Object entry) {
        entries.put(key, entry);
    }

    public static class MapCacheFactory implements CacheFactory {
        public Cache2 newCache() {
            return new MapCache();
        }

        @Override
        public Cache2 create(CacheKey entry) {
            return newCache();
        }
    }
}
