/*
 * Keeps a media browser service's playback notification and foreground status in step with its own
 * media session. connectMediaController, called once the session token is set, attaches a
 * controller and callback to that session and takes a first snapshot of its metadata and playback
 * state, which are the fields createNotification reads. createNotification builds the notification
 * from them, takes artwork from a shared cache, and moves the service into or out of the
 * foreground as playback starts or stops. stopForegroundNotification and onDestroy remove the
 * notification entirely, and subclasses supply the activity that tapping it opens.
 */
package com.jaltevio.podcasts.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.core.app.NotificationCompat;
import androidx.media.MediaBrowserServiceCompat;
import androidx.media.session.MediaButtonReceiver;

import com.walesonline.R;

/**
 * The media browser service's notification side: it follows its own session through a media
 * controller and keeps the playback notification (title, episode, play/pause, previous, next; dismissed, a stop) in
 * step with the session's state, in the foreground while something plays.
 */
public abstract class PlaybackService extends MediaBrowserServiceCompat {

    /**
     * Used both for startForeground and for the final cancel, so both act on the same
     * notification.
     */
    static final int NOTIFICATION_ID = 412;
    private static final String CHANNEL_ID = "podcast_playback";

    /**
     * Package-visible snapshots of the session, set in connectMediaController and read when
     * building the notification. Both must be non-null for a notification to be built.
     */
    PlaybackStateCompat playbackState;
    MediaMetadataCompat metadata;
    NotificationManager notificationManager;
    private MediaControllerCompat controller;
    private MediaControllerCallback controllerCallback;
    /**
     * True while startForeground is in effect, so createNotification calls startForeground or
     * stopForeground only when playback changes between playing and not playing.
     */
    private boolean foreground;

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26, and low importance posts without sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.podcast_notification_channel), NotificationManager.IMPORTANCE_LOW));
        }
    }

    /** The activity the notification opens. */
    protected abstract Class<?> getSessionActivity();

    /** Follows the session whose token this service publishes; call once the token is set. */
    void connectMediaController() throws RemoteException {
        // Unregistering from the previous controller keeps repeated calls from leaving two
        // callbacks on the session.
        if (controller != null) {
            controller.unregisterCallback(controllerCallback);
        }
        controller = new MediaControllerCompat(this, getSessionToken());
        controllerCallback = new MediaControllerCallback(this);
        controller.registerCallback(controllerCallback);
        // The snapshot is taken now so a notification can be built before any callback fires.
        metadata = controller.getMetadata();
        playbackState = controller.getPlaybackState();
    }

    /** The notification for the current metadata and state, or null while there is nothing to show. */
    Notification createNotification() {
        // Nothing is shown until the session has both metadata and a playback state.
        if (metadata == null || playbackState == null) {
            return null;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
        refreshNotificationBuilder(builder);
        Uri art = metadata.getDescription().getIconUri();
        if (art != null && !art.toString().isEmpty()) {
            Bitmap cached = AlbumArtCache.getInstance().getCachedBitmap(art.toString());
            // A cached bitmap is used at once. Otherwise the fetch runs with a listener given this
            // builder, and the notification built below has no large icon.
            if (cached != null) {
                builder.setLargeIcon(cached);
            } else {
                AlbumArtCache.getInstance().getOrFetch(this, art.toString(), new BitmapFetchListener(this, builder));
            }
        }
        Notification notification = builder.build();
        // Buffering and connecting count as playing, so the service stays in the foreground while
        // audio is loading.
        boolean playing = playbackState.getState() == PlaybackStateCompat.STATE_PLAYING
                || playbackState.getState() == PlaybackStateCompat.STATE_BUFFERING
                || playbackState.getState() == PlaybackStateCompat.STATE_CONNECTING;
        // Example: a paused service that starts buffering enters the foreground with this
        // notification. A later pause calls stopForeground(false), which keeps the notification
        // shown but no longer ties it to the foreground. When nothing changes, nothing is posted
        // here and the caller just gets the notification back.
        if (playing && !foreground) {
            startForeground(NOTIFICATION_ID, notification);
            foreground = true;
        } else if (!playing && foreground) {
            stopForeground(false);
            foreground = false;
        }
        return notification;
    }

    /** Fills the builder from the current metadata and state. */
    void refreshNotificationBuilder(NotificationCompat.Builder builder) {
        // Assumes metadata and playbackState are non-null, as createNotification checks before
        // calling this.
        MediaDescriptionCompat description = metadata.getDescription();
        // Only STATE_PLAYING shows pause and makes the notification ongoing; buffering shows play.
        boolean playing = playbackState.getState() == PlaybackStateCompat.STATE_PLAYING;
        PendingIntent stop = MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_STOP);
        // Clearing first means a builder that was filled before ends up with exactly these three
        // actions rather than six.
        builder.mActions.clear();
        // The action order matters because setShowActionsInCompactView(1) picks the second action,
        // play or pause. Dismissing or cancelling the notification sends ACTION_STOP through the
        // media button receiver.
        builder.addAction(R.drawable.podcast_notification_icon, getString(R.string.podcast_previous),
                        MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS))
                .addAction(R.drawable.podcast_notification_icon, getString(playing ? R.string.podcast_pause : R.string.podcast_play),
                        MediaButtonReceiver.buildMediaButtonPendingIntent(this, playing
                                ? PlaybackStateCompat.ACTION_PAUSE : PlaybackStateCompat.ACTION_PLAY))
                .addAction(R.drawable.podcast_notification_icon, getString(R.string.podcast_next),
                        MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_SKIP_TO_NEXT))
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                        .setShowActionsInCompactView(1)
                        .setShowCancelButton(true)
                        .setCancelButtonIntent(stop)
                        .setMediaSession(getSessionToken()))
                .setDeleteIntent(stop)
                .setSmallIcon(R.drawable.podcast_notification_icon)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOnlyAlertOnce(true)
                .setContentTitle(description.getTitle())
                .setContentText(description.getSubtitle())
                .setContentIntent(PendingIntent.getActivity(this, 99,
                        new Intent(this, getSessionActivity()).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT))
                .setOngoing(playing);
    }

    void stopForegroundNotification() {
        // stopForeground(true) removes the notification only while it is tied to the foreground.
        // Cancelling the id also removes one left behind after stopForeground(false).
        stopForeground(true);
        foreground = false;
        notificationManager.cancel(NOTIFICATION_ID);
    }

    @Override
    public void onDestroy() {
        // The callback is removed and the notification cleared before the service is torn down.
        if (controller != null) {
            controller.unregisterCallback(controllerCallback);
        }
        stopForegroundNotification();
        super.onDestroy();
    }
}
