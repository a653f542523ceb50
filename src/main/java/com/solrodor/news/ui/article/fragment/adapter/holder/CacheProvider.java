/*
 * Describes the content-view cache entry that ContentViewHolder registers with the adapter's
 * ContentCache: a fixed key plus a factory for a Guava cache.
 */
package com.solrodor.news.ui.article.fragment.adapter.holder;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.solrodor.news.ui.article.fragment.articlecontent.ContentCache;

import java.util.concurrent.TimeUnit;

/**
 * Provides the cache key and the view cache used by {@link ContentViewHolder}.
 */
class CacheProvider implements ContentCache.CacheEntry {

    final ContentViewHolder holder;

    CacheProvider(ContentViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public Integer getKey() {
        return ContentCache.CacheKeys.KEY_CONTENT_VIEWS;
    }

    @Override
    public Cache getCache() {
        // Each call builds a new cache that holds at most 16 entries and drops each one two
        // minutes after its last read or write.
        return CacheBuilder.newBuilder()
                .maximumSize(16)
                .expireAfterAccess(2, TimeUnit.MINUTES)
                .build();
    }
}
