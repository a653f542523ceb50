/*
 * Owns the media browser connection to PodcastsService and the media controller built from it.
 * connect creates the browser and start connects it. The MediaBrowserConnectionCallback then hands
 * the session token to onSessionTokenReceived, which installs a controller on the activity,
 * signals readiness and sets the visibility of the player controls. MediaControllerCallback keeps
 * that visibility in step with later changes, and stop unregisters it and disconnects. connect
 * must run before start, stop or getBrowser, since browser is null until then.
 */
package app.player.mediabrowser;

import android.app.Activity;
import android.content.ComponentName;
import android.os.RemoteException;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import app.player.control.PlayerHost;
import app.util.RxUtils;

import com.jaltevio.podcasts.service.PodcastsService;

import io.reactivex.Observable;
import timber.log.Timber;

public class MediaBrowserControllerImpl implements MediaBrowserController {
    /**
     * Subscribers in the shown code react only to the emission itself, not to this value.
     */
    private static final Object placeholder = RxUtils.SIGNAL;
    private final PlayerHost host;
    private final MediaControllerCompat.Callback controllerCallback;
    /**
     * BehaviorSubject replays its latest item, so a subscriber that arrives after the connection
     * still gets the connected signal.
     */
    private final io.reactivex.subjects.BehaviorSubject<Object> connectedSubject;
    private final MediaBrowserCompat.ConnectionCallback browserCallback;
    MediaBrowserCompat browser;

    public MediaBrowserControllerImpl(PlayerHost host) {
        controllerCallback = new MediaControllerCallback(this);
        browserCallback = new MediaBrowserConnectionCallback(this);

        this.host = host;
        this.connectedSubject = io.reactivex.subjects.BehaviorSubject.create();
    }

    final void showControls() {
        host.showControls();
    }

    @Override
    public Observable<Object> onConnected() {
        return connectedSubject;
    }

    @Override
    public void start() {
        browser.connect();
    }

    @Override
    public void stop() {
        // Unregisters the callback from whatever controller the activity now holds, before
        // disconnecting the browser.
        MediaControllerCompat mc = MediaControllerCompat.getMediaController(host.getActivity());

        if (mc != null) {
            mc.unregisterCallback(controllerCallback);
        }

        browser.disconnect();
    }

    @Override
    public MediaBrowserCompat getBrowser() {
        return browser;
    }

    final void hideControls() {
        host.hideControls();
    }

    private void notifyConnected() {
        connectedSubject.onNext(placeholder);
        host.onConnectionReady();
    }

    /**
     * Playback counts as active when a controller with both metadata and a playback state exists
     * and the state is none of NONE, STOPPED or ERROR. Example: PAUSED or BUFFERING give true, so
     * the controls stay visible while paused.
     */
    final boolean isPlaybackActive() {
        MediaControllerCompat controller =
                MediaControllerCompat.getMediaController(host.getActivity());

        if (controller == null ||
                controller.getMetadata() == null ||
                controller.getPlaybackState() == null) {
            return false;
        }

        int state = controller.getPlaybackState().getState();
        return state != PlaybackStateCompat.STATE_NONE
                && state != PlaybackStateCompat.STATE_STOPPED
                && state != PlaybackStateCompat.STATE_ERROR;
    }

    @Override
    public void connect() {
        PlayerHost h = host;
        Activity activity = h.getActivity();

        // The browser is only created here; start must be called to connect it.
        browser = new MediaBrowserCompat(
                activity,
                new ComponentName(activity, PodcastsService.class),
                browserCallback, null
        );
    }

    final void onSessionTokenReceived(MediaSessionCompat.Token token) throws RemoteException {
        Activity activity = host.getActivity();

        MediaControllerCompat mediaController = new MediaControllerCompat(activity, token);

        // Setting the controller on the activity lets
        // MediaControllerCompat.getMediaController(activity) find it elsewhere. It has to happen
        // before notifyConnected wakes the subscribers that read it.
        MediaControllerCompat.setMediaController(activity, mediaController);
        mediaController.registerCallback(controllerCallback);

        notifyConnected();

        if (isPlaybackActive()) {
            showControls();
        } else {
            Timber.d("connectionCallback.onConnected: hiding controls because metadata is null");
            hideControls();
        }
    }
}
