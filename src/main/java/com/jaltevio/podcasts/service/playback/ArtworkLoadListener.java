/*
 * Handles artwork fetched for one mediaId. The bitmaps are always stored in the queue's cache, but
 * the artwork view is updated only while that mediaId still equals currentMediaId. Art that
 * arrives late for a track the listener has already left therefore never replaces the current
 * track's image.
 */
package com.jaltevio.podcasts.service.playback;

import android.graphics.Bitmap;
import android.support.v4.media.session.MediaSessionCompat;

import com.jaltevio.podcasts.service.AlbumArtCache;

class ArtworkLoadListener extends AlbumArtCache.AlbumArtFetchListener {
    final PlaybackQueue queue;
    final String mediaId;

    ArtworkLoadListener(PlaybackQueue queue, String mediaId) {
        this.queue = queue;
        this.mediaId = mediaId;
    }

    @Override
    public void onFetched(String artUrl, Bitmap bitmap, Bitmap icon) {
        queue.cache.putBitmaps(mediaId, bitmap, icon);
        MediaSessionCompat.QueueItem currentItem = queue.getCurrentItem();
        if (currentItem == null) {
            return;
        }
        String currentMediaId = currentItem.a().f();
        String trackId = mediaId;

        if (trackId.equals(currentMediaId)) {
            queue.artworkView.setArtwork(queue.cache.getBitmap(currentMediaId));
        }
    }
}
