/*
 * Keeps several Guava caches, each keyed by Content, in one map keyed by an integer slot from
 * CacheKeys. A CacheEntry registers its cache under its key once; later registrations with the
 * same key are ignored until clearAll invalidates and drops every cache. Lookups and stores
 * against an unregistered key do nothing: gets return null and puts are discarded. Components
 * reach a shared instance through CacheOwner.
 */
package com.solrodor.news.ui.article.fragment.articlecontent;

import androidx.collection.ArrayMap;

import com.google.common.cache.Cache;
import com.solrodor.library.data.data.Content;

public class ContentCache {

    public interface CacheEntry<T> {

        Integer getKey();

        Cache<Content, T> getCache();
    }

    public final static class CacheKeys {
        public static final Integer KEY_CONTENT_VIEWS = 0;
        public static final Integer KEY_BRIGHTCOVE_VIDEOS = 1;
        public static final Integer KEY_YOUTUBE_THUMBNAILS = 2;
        public static final Integer KEY_THREE = 3;
        public static final Integer KEY_AD_VIEWS = 4;
    }

    public interface CacheOwner {

        ContentCache getContentCache();
    }

    /**
     * Holds raw Cache values; the generic getters cast them unchecked, so reading a key with the
     * wrong type fails with ClassCastException where the value is used.
     */
    private ArrayMap<Integer, Cache> caches = new ArrayMap<>();

    public void registerCache(CacheEntry entry) {
        // First registration wins; the new entry's cache is not stored.
        if (caches.containsKey(entry.getKey())) {
            return;
        }

        caches.put(entry.getKey(), entry.getCache());
    }

    public void clearAll() {
        if (caches.isEmpty()) {
            return;
        }

        for (Cache cache : caches.values()) {
            cache.invalidateAll();
        }

        // After clearing, each key must be registered again before it caches anything.
        caches.clear();
    }

    @SuppressWarnings("unchecked")
    public <T>T getCached(Integer cacheKey, Content content) {
        Cache<Content, T> cache = getCache(cacheKey);
        if (cache == null) {
            return null;
        }

        // Null when this content has no entry.
        return cache.getIfPresent(content);
    }

    @SuppressWarnings("unchecked")
    public <T> void putCached(Integer cacheKey, Content content, T valueToCache) {
        Cache<Content, T> cache = getCache(cacheKey);
        if (cache == null) {
            return;
        }

        cache.put(content, valueToCache);
    }

    private <T> Cache<Content, T> getCache(Integer cacheKey) {
        return caches.get(cacheKey);
    }


}
