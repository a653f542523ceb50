package app.player.control;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * Ignores the emitted media controller update and returns the Observable supplied at
 * construction time.
 *
 * @param <O> the element type of the returned Observable.
 */
final class RefreshPassThroughFunction<O> implements Function<MediaStateUpdater.MediaControllerUpdate, Observable<O>> {

    private final Observable<O> source;

    public RefreshPassThroughFunction(Observable<O> source) {
        this.source = source;
    }

    @Override
    public Observable<O> apply(MediaStateUpdater.MediaControllerUpdate mediaControllerUpdate) throws Exception {
        // The update is ignored, so every refresh event resubscribes to the same source and
        // re-reads the current items rather than carrying new data.
        return source;
    }
}
