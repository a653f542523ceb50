package app.player.control;

import android.app.Activity;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import k.a.b_2;

/**
 * This class subscribes for updates of player.
 */
public class MediaStateUpdater {
    private final PodcastsListView host;
    private final MediaControllerCompat.Callback callback;
    private final Scheduler mainScheduler;
    private final Scheduler ioScheduler;
    private final PublishSubject<MediaControllerUpdate> updates;

    public MediaStateUpdater(PodcastsListView host, Scheduler mainScheduler, Scheduler ioScheduler) {
        callback = new MediaCallbackBridge(this);
        this.host = host;

        this.mainScheduler = mainScheduler;
        this.ioScheduler = ioScheduler;
        this.updates = PublishSubject.v();
    }

    /**
     * Does nothing unless the fragment is attached and the browser is connected; otherwise it
     * pushes the current metadata and state, then registers for changes.
     */
    private void syncState() {
        Activity activity = host.getActivity();

        if (activity == null) {
            return;
        }

        // Only works when the view is a PodcastsListFragment; any other implementation fails this
        // cast.
        PodcastsListFragment fragment = (PodcastsListFragment) host;

        if (fragment.isDetached()) {
            return;
        }

        if (!host.getHost().getBrowser().d()) {
            return;
        }

        MediaControllerCompat mc = MediaControllerCompat.getMediaController(activity);

        b_2.a("onConnected, mediaController==null? %s", mc == null);

        if (mc != null) {
            publishMetadata(mc.a());
            publishPlaybackState(mc.b());

            // The current values go out first so subscribers start from the present state before
            // any change arrives.
            mc.a(callback);
        }
    }

    private void unregisterCallbackFromController() {
        Activity activity = host.getActivity();

        if (activity == null) {
            return;
        }

        b_2.a("#unregisterCallback");

        MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);

        if (controller != null) {
            controller.b(callback);
        }
    }

    /**
     * The callback is unregistered when the subscription is disposed, so a new connection does not
     * pile up duplicate callbacks.
     */
    public Disposable observeConnection() {
        return host
                .getHost()
                .onConnected()
                .b(this::unregisterCallbackFromController)
                .b(mainScheduler)
                .a(ioScheduler)
                .f(o -> syncState());
    }

    public PublishSubject<MediaControllerUpdate> getUpdates() {
        return updates;
    }

    /**
     * A null activity or null metadata is dropped, so the stream never carries nulls.
     */
    void publishMetadata(MediaMetadataCompat metadata) {
        b_2.a("onMetadataChanged %s", metadata);

        if (host.getActivity() == null) {
            b_2.e("onMetadataChanged called when getActivity null,this should not happen if the callback was properly unregistered. Ignoring.");
            return;
        }

        if (metadata == null) {
            return;
        }

        updates.a(MediaControllerUpdate.ofMetadata(metadata));
    }

    void publishPlaybackState(PlaybackStateCompat state) {
        b_2.a("onPlaybackStateChanged %s", state);

        if (host.getActivity() == null) {
            b_2.e("onPlaybackStateChanged called when getActivity null,this should not happen if the callback was properly unregistered. Ignoring.");
            return;
        }

        if (state == null) {
            return;
        }

        updates.a(MediaControllerUpdate.ofPlaybackState(state));
    }

    /**
     * Exactly one of metadata and playbackState is non-null, depending on which factory built the
     * update.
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
