/*
 * Adapts Guava caches to the commenting library's cache interface. Each create call builds a
 * separate cache whose expiry time comes from the key, and each Cache2 method forwards straight to
 * that Guava cache.
 */
package com.solrodor.news.utils;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.alsazo.commenting.cache.Cache2;

import java.util.Set;
import java.util.concurrent.TimeUnit;

public class CacheFactory implements com.alsazo.commenting.cache.CacheFactory {
    @Override
    public Cache2 create(CacheKey cacheKey) {
        return new GuavaCache(cacheKey);
    }

    /**
     * Entries expire once they go unread for the key's value (milliseconds). No size bound is
     * set, so growth is limited only by expiry.
     */
    private static class GuavaCache implements Cache2 {

        /**
         * Raw type, so keys and values are plain Objects and callers must cast what they read
         * back.
         */
        private Cache cache;

        GuavaCache(com.alsazo.commenting.cache.CacheFactory.CacheKey cacheKey) {
            this.cache = CacheBuilder
                .newBuilder()
                .expireAfterAccess(
                    cacheKey.keyValue,
                    TimeUnit.MILLISECONDS
                )
                .build();
        }

        @Override
        public Object getIfPresent(Object key) {
            return cache.getIfPresent(key);
        }

        @Override
        public void invalidate(Object key) {
            cache.invalidate(key);
        }

        @Override
        public void invalidateAll() {
            cache.invalidateAll();
        }

        @Override
        public Set keySet() {
            // A view of the cache's map, so it changes as entries are added, invalidated or expire
            // rather than being a snapshot.
            return cache.asMap().keySet();
        }

        @Override
        public void put(Object key, Object value) {
            cache.put(key, value);
        }
    }

}
