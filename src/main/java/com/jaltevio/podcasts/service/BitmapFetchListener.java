/*
 * Applies fetched album art to the playback notification, but only if the fetched image still
 * matches the service's current metadata.
 */
package com.jaltevio.podcasts.service;

import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;

import k.a.b_2;

class BitmapFetchListener extends AlbumArtCache.AlbumArtFetchListener {
    final NotificationCompat.Builder builder;
    final PlaybackService owner;

    BitmapFetchListener(PlaybackService owner, NotificationCompat.Builder builder) {
        this.owner = owner;
        this.builder = builder;
    }

    @Override
    public void onFetched(String uri, Bitmap full, Bitmap small) {
        // A fetch for art that metadata.b().d() no longer names is dropped, so a slow load for an
        // earlier track cannot overwrite the current one's icon.
        if (this.owner.metadata != null && this.owner.metadata.b().d() != null && this.owner.metadata.b().d().toString().equals(uri)) {
            b_2.a("fetchBitmapFromURLAsync: set bitmap to %s", uri);
            // Only the full bitmap becomes the large icon; the thumbnail is ignored.
            this.builder.setLargeIcon(full);
            this.owner.refreshNotificationBuilder(this.builder);
            this.owner.notificationManager.notify(412, this.builder.build());
        }
    }
}
