/*
 * Describes the content cache slot for YouTube thumbnail views: its key, and a cache holding at
 * most 16 entries that expire two minutes after last access. Each getCache call builds a new
 * cache.
 */
package com.solrodor.news.ui.article.fragment.cover.presenter;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.solrodor.news.ui.article.fragment.articlecontent.ContentCache;

import java.util.concurrent.TimeUnit;

class YouTubeCacheSpec implements ContentCache.CacheEntry {
    final YouTubeCoverPresenter owner;

    YouTubeCacheSpec(YouTubeCoverPresenter owner) {
        this.owner = owner;
    }

    @Override
    public Integer getKey() {
        return ContentCache.CacheKeys.KEY_YOUTUBE_THUMBNAILS;
    }

    @Override
    public Cache getCache() {
        return CacheBuilder.newBuilder().maximumSize(16).expireAfterAccess(2, TimeUnit.MINUTES).build();
    }
}
