/*
 * Wires the content repository, play queue and MediaPlayer engine into one PlaybackController when
 * the service is created, then makes the controller's session callback the target of every client
 * and media-button command. The controller reports back through the callback methods below. They
 * copy state, metadata and queue into the session and decide when the session is active and when
 * the service stops itself. The repository starts loading once at creation. Browse requests are
 * answered at once or wait for that load, and each later refresh makes subscribers reload the
 * root.
 */
package com.jaltevio.podcasts.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.NonNull;
import androidx.media.session.MediaButtonReceiver;

import com.jaltevio.podcasts.service.content.ContentRepository;
import com.jaltevio.podcasts.service.playback.PlaybackController;
import com.jaltevio.podcasts.service.playback.PlaybackEngine;
import com.jaltevio.podcasts.service.playback.PlaybackQueue;

import java.util.ArrayList;
import java.util.List;

import app.podcasts.FeedRepository;
import app.podcasts.PodcastsConfig;
import app.podcasts.PodcastsInitializer;
import okhttp3.OkHttpClient;
import timber.log.Timber;

/**
 * The podcast media browser service: it owns the media session, lists the episodes to browse
 * under "__ROOT__" and hands every transport command to the PlaybackController, which plays
 * through the PlaybackEngine. Media buttons reach the session through MediaButtonReceiver.
 */
public class PodcastsService extends PlaybackService implements PlaybackController.PlaybackCallback, PlaybackQueue.Listener {

    /**
     * The only parent id that has children; onLoadChildren answers any other id with an empty
     * list.
     */
    static final String ROOT = "__ROOT__";
    /**
     * Given to clients while podcasts are disabled, so browsing from it yields an empty list.
     */
    static final String EMPTY_ROOT = "__EMPTY_ROOT__";

    private MediaSessionCompat session;
    private ContentRepository repository;
    private PlaybackController controller;
    private Class<?> sessionActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.d("#onCreate");
        // Every collaborator built below takes its repository, analytics and schedulers from this
        // one config, so the initializer must supply it before the service is created.
        PodcastsConfig config = PodcastsInitializer.getConfig();
        sessionActivity = config.getPlayerActivity();
        repository = new ContentRepository(config.getPodcastsRepository(), config.getVerificationRequestBaseUrl(),
                new OkHttpClient(), config.getSchedulerProvider().io(), config.getSchedulerProvider().mainThread());
        PlaybackQueue queue = new PlaybackQueue(repository, this, getString(com.walesonline.R.string.podcast_queue_title));
        PlaybackEngine engine = new PlaybackEngine(this, repository);
        controller = new PlaybackController(this, getResources(), repository, queue, engine, config.getPodcastAnalytics(),
                config.getSchedulerProvider().singleTransformer());

        // The session has to exist before its token is published. Its callback belongs to the
        // controller, so every transport command passes through the controller.
        session = new MediaSessionCompat(this, "PodcastsService");
        setSessionToken(session.getSessionToken());
        session.setCallback(controller.getMediaSessionCallback());
        // Has the controller publish an initial playback state before any client reads the
        // session.
        controller.updatePlaybackState(null);
        try {
            // Failing to follow the session is turned into an unchecked exception, so it
            // propagates out of onCreate.
            connectMediaController();
        } catch (RemoteException e) {
            throw new IllegalStateException("could not follow the podcast session", e);
        }
        // Subscribers of the browser are told to load the episodes again when the store has refreshed them.
        repository.setOnEpisodesChanged(() -> notifyChildrenChanged(ROOT));
        // The change listener is set first, so a reload arriving after the first load is always
        // passed on to subscribers.
        repository.initialise();
    }

    @Override
    protected Class<?> getSessionActivity() {
        return sessionActivity;
    }

    @Override
    public int onStartCommand(Intent startIntent, int flags, int startId) {
        // Hands a media-button intent to the session, so it reaches the controller's callback.
        // START_STICKY asks the system to recreate the service if it is killed.
        MediaButtonReceiver.handleIntent(session, startIntent);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Timber.d("#onDestroy");
        // Stops playback while the session is still alive, so the controller's last updates are
        // not sent to a released session.
        controller.stopPlayback(null);
        session.setCallback(null);
        session.release();
        super.onDestroy();
    }

    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, Bundle rootHints) {
        // The root is chosen at connect time. A client that connected while podcasts were disabled
        // keeps the empty root.
        return new BrowserRoot(PodcastsInitializer.isEnabled() ? ROOT : EMPTY_ROOT, null);
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        if (!ROOT.equals(parentId)) {
            result.sendResult(new ArrayList<>());
        } else if (repository.isInitialised()) {
            result.sendResult(children());
        } else {
            // detach lets the result be sent later from the repository callback, and
            // whenInitialised starts loading if needed. A failed load answers with null rather
            // than a list.
            result.detach();
            repository.whenInitialised(success -> result.sendResult(success ? children() : null));
        }
    }

    private List<MediaBrowserCompat.MediaItem> children() {
        List<MediaBrowserCompat.MediaItem> items = new ArrayList<>();
        for (FeedRepository episode : repository.getEpisodes()) {
            // Reuses the description of the repository's metadata, so the browse list shows the
            // same title, subtitle and art as the session.
            items.add(new MediaBrowserCompat.MediaItem(repository.getMetadata(episode.getId()).getDescription(),
                    MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
        }
        return items;
    }

    @Override
    public void onPlaybackStateUpdated(PlaybackStateCompat newState) {
        session.setPlaybackState(newState);
    }

    @Override
    public void onPlaybackStart() {
        session.setActive(true);
    }

    @Override
    public void onPlaybackStop() {
        // A pause only leaves the foreground and keeps the notification. Any other stop
        // deactivates the session and ends the service.
        if (controller.getPlayer().getState() == PlaybackStateCompat.STATE_PAUSED) {
            // Paused: out of the foreground, the notification kept for resuming.
            stopForeground(false);
        } else {
            session.setActive(false);
            stopSelf();
        }
    }

    @Override
    public void onPlaybackPrepared() {
        session.setActive(true);
        // An explicit start keeps the service running after clients unbind, until onPlaybackStop
        // calls stopSelf.
        startService(new Intent(getApplicationContext(), PodcastsService.class));
    }

    @Override
    public void onQueueUpdated(String title, List<MediaSessionCompat.QueueItem> queue) {
        session.setQueue(queue);
        session.setQueueTitle(title);
    }

    @Override
    public void onMetadataChanged(MediaMetadataCompat metadata) {
        session.setMetadata(metadata);
    }

    @Override
    public void onCurrentQueueIndexUpdated(int index) {
        // The active queue item goes out with the controller's next playback state.
    }
}
