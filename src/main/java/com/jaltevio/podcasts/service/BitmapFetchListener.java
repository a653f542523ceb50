/*
 * Applies fetched album art to the playback notification, but only if the fetched image still
 * matches the service's current metadata.
 */
package com.jaltevio.podcasts.service;

import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;

import timber.log.Timber;

class BitmapFetchListener extends AlbumArtCache.AlbumArtFetchListener {
    final NotificationCompat.Builder builder;
    final PlaybackService owner;

    BitmapFetchListener(PlaybackService owner, NotificationCompat.Builder builder) {
        this.owner = owner;
        this.builder = builder;
    }

    @Override
    public void onFetched(String uri, Bitmap full, Bitmap small) {
        // A fetch for art that the metadata's icon address no longer names is dropped, so a slow load for an
        // earlier track cannot overwrite the current one's icon.
        if (this.owner.metadata != null && this.owner.metadata.getDescription().getIconUri() != null && this.owner.metadata.getDescription().getIconUri().toString().equals(uri)) {
            Timber.d("fetchBitmapFromURLAsync: set bitmap to %s", uri);
            // Only the full bitmap becomes the large icon; the thumbnail is ignored.
            this.builder.setLargeIcon(full);
            this.owner.refreshNotificationBuilder(this.builder);
            this.owner.notificationManager.notify(PlaybackService.NOTIFICATION_ID, this.builder.build());
        }
    }
}
