/*
 * LRU store of [full, thumbnail] bitmap pairs, sized by their combined byte count, so the limit
 * given at construction is in bytes.
 */
package com.jaltevio.podcasts.service;

import android.graphics.Bitmap;
import android.util.LruCache;

class BitmapCache extends LruCache<String, Bitmap[]> {
    final AlbumArtCache owner;

    BitmapCache(AlbumArtCache owner, int maxSize) {
        super(maxSize);
        this.owner = owner;
    }

    @Override
    protected int sizeOf(String key, Bitmap[] value) {
        return value[0].getByteCount() + value[1].getByteCount();
    }
}
