/*
 * Process-wide album art cache: getOrFetch serves a [full, thumbnail] pair from memory or loads
 * both images, stores them and reports to a listener. Both loads run as Singles that zip into one
 * array, and the array is cached under the caller's original uri, not the rewritten request URL.
 * Array slot 0 is always the full bitmap and slot 1 the thumbnail.
 */
package com.jaltevio.podcasts.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.bumptech.glide.RequestBuilder;

import app.glide.GlideApp;
import app.glide.GlideRequest;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import timber.log.Timber;

public final class AlbumArtCache {
    private static final AlbumArtCache INSTANCE = new AlbumArtCache();
    private final LruCache<String, Bitmap[]> cache;

    private AlbumArtCache() {
        // A quarter of the heap, capped at 12582912; with a 256 MB heap the quarter is 67108864,
        // so 12582912 wins. An 800x480 plus 128x128 pair at 4 bytes per pixel costs 1601536, so
        // about seven pairs fit.
        int maxSize = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 4);
        this.cache = new BitmapCache(this, Math.min(12582912, maxSize));
    }

    public static AlbumArtCache getInstance() {
        return INSTANCE;
    }

    // Emits the full-size bitmap and the thumbnail together
    private Single<Bitmap[]> fetchBitmaps(Context context, String uri) {
        // Emits only once both loads succeed; if either fails, the zipped Single fails too.
        return Single.zip(fetchFullBitmap(context, uri), fetchThumbnail(context, uri),
                (full, thumbnail) -> new Bitmap[]{full, thumbnail});
    }

    private Single<Bitmap> fetchThumbnail(Context context, String uri) {
        return Single.create((SingleOnSubscribe<Bitmap>) emitter -> {
            GlideRequest<Bitmap> request = GlideApp.with(context).asBitmap().load(uri);
            // The thumbnail is scaled down to 128x128, while the full request keeps the image's
            // own size.
            request.override(128, 128);
            AlbumArtSingleTarget target = new AlbumArtSingleTarget(this, emitter);
            request.into(target);
        });
    }

    public Bitmap getCachedBitmap(String uri) {
        Bitmap[] images = this.cache.get(uri);
        if (images == null) {
            return null;
        }
        // Returns only the full bitmap; as an LruCache get, the hit also marks the entry as
        // recently used.
        return images[0];
    }

    public void getOrFetch(Context context, String uri, final AlbumArtFetchListener listener) {
        final Bitmap[] cachedBitmaps = this.cache.get(uri);
        if (cachedBitmaps != null) {
            Timber.d("getOrFetch: album art is in cache, using it %s", uri);
            // On a hit the listener runs synchronously, before getOrFetch returns.
            listener.onFetched(uri, cachedBitmaps[0], cachedBitmaps[1]);
            return;
        }
        Timber.d("getOrFetch: starting fetch %s", uri);
        // A "%wx%h" placeholder in the uri becomes 800x480 for the request, but the cache key and
        // the uri given to the listener stay the original.
        final String updatedUrl = uri.replace("%wx%h", "800x480");
        // The lambda passed to doOnSuccess stores the pair before onFetched sees it, so a later call with
        // the same uri finds it in the cache; any failure becomes onFetchError with a new
        // IllegalArgumentException.
        fetchBitmaps(context, updatedUrl)
                .doOnSuccess(bitmaps -> this.cache.put(uri, bitmaps))
                .subscribe(bitmaps -> listener.onFetched(uri, bitmaps[0], bitmaps[1]),
                        e -> listener.onFetchError(uri, new IllegalArgumentException("got null bitmaps: " + updatedUrl)));
    }

    private Single<Bitmap> fetchFullBitmap(Context context, String uri) {
        return Single.create((SingleOnSubscribe<Bitmap>) emitter -> {
            RequestBuilder<Bitmap> request = GlideApp.with(context).asBitmap().load(uri);
            AlbumArtTarget target = new AlbumArtTarget(this, emitter);
            request.into(target);
        });
    }

    public static abstract class AlbumArtFetchListener {
        public void onFetchError(String uri, Exception e) {
            Timber.d(e, "AlbumArtFetchListener: error while downloading %s", uri);
        }

        public abstract void onFetched(String uri, Bitmap bitmap, Bitmap thumbnail);
    }
}
