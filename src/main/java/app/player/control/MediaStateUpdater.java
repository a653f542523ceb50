/*
 * Turns the media controller's metadata and playback state into a stream of MediaControllerUpdate
 * items. observeConnection waits for the player host's connection signal. On each signal,
 * syncState publishes the controller's current metadata and state at once and registers a
 * MediaCallbackBridge, which feeds later changes into the same two publish methods. Those methods
 * drop null values and anything that arrives while the view has no activity. Disposing the
 * connection subscription unregisters the bridge, so observeConnection and its disposal bound the
 * period in which updates flow.
 */
package app.player.control;

import android.app.Activity;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import timber.log.Timber;

/**
 * This class subscribes for updates of player.
 */
public class MediaStateUpdater {
    private final PodcastsListView host;
    private final MediaControllerCompat.Callback callback;
    private final Scheduler mainScheduler;
    private final Scheduler ioScheduler;
    /**
     * PublishSubject keeps no history, so a subscriber sees only updates published after it
     * subscribes.
     */
    private final PublishSubject<MediaControllerUpdate> updates;

    public MediaStateUpdater(PodcastsListView host, Scheduler mainScheduler, Scheduler ioScheduler) {
        callback = new MediaCallbackBridge(this);
        this.host = host;

        this.mainScheduler = mainScheduler;
        this.ioScheduler = ioScheduler;
        this.updates = PublishSubject.create();
    }

    private void syncState() {
        Activity activity = host.getActivity();

        if (activity == null) {
            return;
        }

        // The cast requires the host to be a PodcastsListFragment, since the detached check below
        // needs the fragment API.
        PodcastsListFragment fragment = (PodcastsListFragment) host;

        if (fragment.isDetached()) {
            return;
        }

        // Without a connected browser, no controller has been set on the activity yet, so there is
        // nothing to read.
        if (!host.getPlayerHost().getBrowser().isConnected()) {
            return;
        }

        MediaControllerCompat mc = MediaControllerCompat.getMediaController(activity);

        Timber.d("onConnected, mediaController==null? %s", mc == null);

        // The current values are published before the callback is registered, so subscribers get
        // the present state without waiting for the next change.
        if (mc != null) {
            publishMetadata(mc.getMetadata());
            publishPlaybackState(mc.getPlaybackState());

            mc.registerCallback(callback);
        }
    }

    private void unregisterCallbackFromController() {
        Activity activity = host.getActivity();

        if (activity == null) {
            return;
        }

        Timber.d("#unregisterCallback");

        MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);

        if (controller != null) {
            controller.unregisterCallback(callback);
        }
    }

    /**
     * Each connection signal runs syncState on the main scheduler. Disposing the returned
     * Disposable unregisters the bridge from the activity's current controller, which stops the
     * callback updates.
     */
    public Disposable observeConnection() {
        return host
                .getPlayerHost()
                .onConnected()
                .doOnDispose(this::unregisterCallbackFromController)
                .observeOn(mainScheduler)
                .subscribeOn(ioScheduler)
                .subscribe(o -> syncState());
    }

    public PublishSubject<MediaControllerUpdate> getUpdates() {
        return updates;
    }

    /**
     * Called both from syncState and from the bridge. A null activity means the view is gone, so
     * the update is dropped with a warning; null metadata is dropped silently.
     */
    void publishMetadata(MediaMetadataCompat metadata) {
        Timber.d("onMetadataChanged %s", metadata);

        if (host.getActivity() == null) {
            Timber.w("onMetadataChanged called when getActivity null,this should not happen if the callback was properly unregistered. Ignoring.");
            return;
        }

        if (metadata == null) {
            return;
        }

        updates.onNext(MediaControllerUpdate.ofMetadata(metadata));
    }

    /**
     * Applies the same guards as publishMetadata, here to playback state.
     */
    void publishPlaybackState(PlaybackStateCompat state) {
        Timber.d("onPlaybackStateChanged %s", state);

        if (host.getActivity() == null) {
            Timber.w("onPlaybackStateChanged called when getActivity null,this should not happen if the callback was properly unregistered. Ignoring.");
            return;
        }

        if (state == null) {
            return;
        }

        updates.onNext(MediaControllerUpdate.ofPlaybackState(state));
    }

    /**
     * Carries exactly one of the two values. Each factory sets one field and leaves the other
     * null, so readers check which field is non-null.
     */
    static class MediaControllerUpdate {
        final MediaMetadataCompat metadata;
        final PlaybackStateCompat playbackState;

        private MediaControllerUpdate(MediaMetadataCompat metadata, PlaybackStateCompat state) {
            this.metadata = metadata;
            this.playbackState = state;
        }

        static MediaControllerUpdate ofMetadata(MediaMetadataCompat metadata) {
            return new MediaControllerUpdate(metadata, null);
        }

        static MediaControllerUpdate ofPlaybackState(PlaybackStateCompat state) {
            return new MediaControllerUpdate(null, state);
        }

        @Override
        public String toString() {
            return "MediaControllerUpdate{" +
                    "metadata=" + metadata +
                    ", state=" + playbackState +
                    '}';
        }
    }
}
