/*
 * Shows playback errors from the MediaStateUpdater stream. Only updates whose playback state is
 * STATE_ERROR pass; each one becomes a snack-bar error with text from StatusFormatter and is
 * rendered on the main scheduler.
 */
package app.player.control;

import android.support.v4.media.session.PlaybackStateCompat;

import app.player.control.MediaStateUpdater.MediaControllerUpdate;
import app.player.control.PodcastsListView.PodcastsListViewState;

import com.jaltevio.podcasts.ui.player.fullscreen.StatusFormatter;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import timber.log.Timber;

class PlaybackViewUpdater {
    private final PodcastsListView host;
    private final StatusFormatter statusFormatter;
    private final Scheduler mainScheduler;
    private final Scheduler ioScheduler;
    private final Observable<MediaControllerUpdate> updates;

    PlaybackViewUpdater(PodcastsListView host, StatusFormatter statusFormatter, Scheduler mainScheduler, Scheduler ioScheduler, Observable<MediaControllerUpdate> updates) {
        this.host = host;
        this.statusFormatter = statusFormatter;
        this.mainScheduler = mainScheduler;
        this.ioScheduler = ioScheduler;
        this.updates = updates;
    }

    /**
     * Only called after isErrorState has passed, so playbackState is non-null here; metadata-only
     * updates never reach this method.
     */
    private PodcastsListViewState toViewState(MediaControllerUpdate update) {
        PlaybackStateCompat state = update.playbackState;
        return PodcastsListViewState.ofSnackBarError(statusFormatter.format(state));
    }

    /**
     * Errors in the chain are logged and end the subscription. The presenter subscribes again on
     * each onStart.
     */
    public Disposable subscribe() {
        return updates
                .filter((Predicate<MediaControllerUpdate>) this::isErrorState)
                .map(this::toViewState)
                .observeOn(mainScheduler)
                .subscribeOn(ioScheduler)
                .subscribe((Consumer<PodcastsListViewState>) host::render, (Consumer<Throwable>) Timber::e);
    }

    /**
     * Also drops updates while the view has no activity, so nothing is rendered into a detached
     * screen.
     */
    private boolean isErrorState(MediaControllerUpdate update) {
        return host.getActivity() != null &&
                update.playbackState != null &&
                update.playbackState.getState() == PlaybackStateCompat.STATE_ERROR;
    }
}
