/*
 * Handles clicks on feed items by deciding, from the media controller's current playback state,
 * whether to start the clicked episode, pause, or show a message. subscribeToClicks routes each
 * click from the view to onPodcastClicked, which reads the controller held by the activity and
 * branches on its state. playEpisode and sendTransportCommand issue the transport commands, and
 * the show methods render view states back through the host.
 */
package app.player.control;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import app.player.control.PodcastsListView.PodcastsListViewState;

import com.jaltevio.podcasts.ui.player.fullscreen.StatusFormatter;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import timber.log.Timber;

public class PlayButtonController {

    private final PodcastsListView host;
    private final StatusFormatter statusFormatter;

    public PlayButtonController(PodcastsListView host, StatusFormatter statusFormatter) {
        this.host = host;
        this.statusFormatter = statusFormatter;
    }

    /**
     * The only command sent here is pause; nothing happens when the activity or its controller is
     * missing.
     */
    private void sendTransportCommand() {
        Activity activity = host.getActivity();

        if (activity == null) {
            return;
        }

        MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);

        if (controller != null) {
            controller.getTransportControls().pause();
        }
    }

    /**
     * Reuses the snack-bar error state to show the fixed connecting text.
     */
    private void showConnecting() {
        host.render(PodcastsListView.PodcastsListViewState.ofSnackBarError("Connecting..."));
    }

    private void showUpdateRequired() {
        PodcastsListViewState model = PodcastsListViewState.ofUpdateRequired();
        host.render(model);
    }

    /**
     * Click errors are logged, and by Rx rules an error also ends the click stream, so later
     * clicks go unhandled.
     */
    public Disposable subscribeToClicks() {
        return host
                .podcastClicks()
                .subscribe((Consumer<FeedItem>) this::onPodcastClicked, (Consumer<Throwable>) Timber::e);
    }

    private void onPodcastClicked(FeedItem podcast) {
        Activity activity = host.getActivity();

        if (activity == null) {
            return;
        }

        // Items that need an app update take the update-dialog path and never reach the player.
        if (podcast.isUpdateRequired()) {
            showUpdateRequired();
            return;
        }

        Timber.d("onMediaClicked[%s] #1: %s", podcast.type, podcast.title);

        String episodeId = podcast.id;
        MediaControllerCompat mc = MediaControllerCompat.getMediaController(activity);
        // With no controller set on the activity yet, the click is ignored.
        if (mc == null) {
            return;
        }
        PlaybackStateCompat playbackStateCompat = mc.getPlaybackState();

        // A missing playback state is treated as STATE_NONE, so the first click starts playback.
        int state = playbackStateCompat == null ? PlaybackStateCompat.STATE_NONE : playbackStateCompat.getState();

        Timber.d("Play button pressed, in state %s", state);

        switch (state) {
            case PlaybackStateCompat.STATE_STOPPED:
            case PlaybackStateCompat.STATE_NONE:
                playEpisode(episodeId);
                break;

            // A click while playing pauses. For a type-0 item other than the current one, playback
            // of the clicked item is then requested. Example: while item a plays, clicking type-0
            // item b sends pause and then playFromMediaId(b); clicking a again only pauses.
            case PlaybackStateCompat.STATE_PLAYING:
            case PlaybackStateCompat.STATE_BUFFERING:
                sendTransportCommand();

                if (isDifferentEpisode(podcast, mc)) {
                    playEpisode(podcast.id);
                }

                break;

            // Paused playback is resumed by requesting the clicked item by id, whichever item was
            // paused.
            case PlaybackStateCompat.STATE_PAUSED:
                playEpisode(episodeId);
                break;

            case PlaybackStateCompat.STATE_CONNECTING:
                sendTransportCommand();

                showConnecting();

                break;

            // Seek and skip states ignore the click. Any state not listed in the switch also ends
            // with no effect.
            case PlaybackStateCompat.STATE_FAST_FORWARDING:
            case PlaybackStateCompat.STATE_SKIPPING_TO_NEXT:
            case PlaybackStateCompat.STATE_SKIPPING_TO_PREVIOUS:
            case PlaybackStateCompat.STATE_SKIPPING_TO_QUEUE_ITEM:
            case PlaybackStateCompat.STATE_REWINDING:
                break;

            case PlaybackStateCompat.STATE_ERROR:
                showPlaybackState(playbackStateCompat);
                break;
        }
    }

    /**
     * Only items of type 0 are compared with the media id in the controller's metadata. Other
     * types never count as different, so clicking them while playing only pauses.
     */
    private boolean isDifferentEpisode(FeedItem podcast, MediaControllerCompat mc) {
        return podcast.type == 0
                && !podcast.id.equals(mc.getMetadata().getDescription().getMediaId());
    }

    private void showPlaybackState(PlaybackStateCompat state) {
        String snackBarError = statusFormatter.format(state);
        PodcastsListViewState model = PodcastsListViewState.ofSnackBarError(snackBarError);
        host.render(model);
    }

    /**
     * Sends playFromMediaId when a controller is set. Whenever the activity exists, the view is
     * then rendered with the subscription-required state, which the fragment turns into the host's
     * upgrade prompt.
     */
    private void playEpisode(String episodeId) {
        Activity activity = host.getActivity();

        if (activity == null) {
            return;
        }

        MediaControllerCompat mc = MediaControllerCompat.getMediaController(activity);

        if (mc != null) {
            mc.getTransportControls().playFromMediaId(episodeId, Bundle.EMPTY);
        }

        host.render(PodcastsListViewState.ofSubscriptionRequired());
    }
}
