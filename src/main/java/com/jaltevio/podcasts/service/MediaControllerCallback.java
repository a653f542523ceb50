package com.jaltevio.podcasts.service;

import android.app.Notification;
import android.os.RemoteException;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import timber.log.Timber;

/**
 * Keeps the playback service's notification in step with the media controller: new playback state
 * or metadata is stored on the service and a fresh notification is posted under id 412. A stopped
 * or empty state removes the foreground notification instead, and a call to connectMediaController() reconnects the
 * controller.
 */
class MediaControllerCallback extends MediaControllerCompat.Callback {
   final PlaybackService service;

   MediaControllerCallback(PlaybackService service) {
      this.service = service;
   }

   @Override
   public void onPlaybackStateChanged(PlaybackStateCompat state) {
      // Stored before building, so a notification built next from the service's fields sees the
      // new state.
      this.service.playbackState = state;
      Timber.d("Received new playback state %s", state);
      // Stopped or none means nothing to show, so the notification is removed and no new one is
      // built.
      if (state.getState() == PlaybackStateCompat.STATE_STOPPED || state.getState() == PlaybackStateCompat.STATE_NONE) {
         this.service.stopForegroundNotification();
         return;
      }
      Notification notification = this.service.createNotification();
      if (notification != null) {
         // createNotification may return null, and then no notification is posted.
         this.service.notificationManager.notify(PlaybackService.NOTIFICATION_ID, notification);
      }
   }

   @Override
   public void onMetadataChanged(MediaMetadataCompat metadata) {
      this.service.metadata = metadata;
      Timber.d("Received new metadata %s", metadata);
      Notification notification = this.service.createNotification();
      if (notification != null) {
         this.service.notificationManager.notify(PlaybackService.NOTIFICATION_ID, notification);
      }
   }

   @Override
   public void onSessionDestroyed() {
      super.onSessionDestroyed();
      Timber.d("Session was destroyed, resetting to the new session token");
      // A RemoteException from reconnecting is caught here so it does not escape the callback.
      try {
         this.service.connectMediaController();
      } catch (RemoteException e) {
         Timber.d(e, "could not connect media controller");
      }
   }
}
