package app.player.control;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * Ignores the emitted Integer and returns the Observable supplied at construction time.
 *
 * @param <O> the element type of the returned Observable.
 */
final class PageChangePassThroughFunction<O> implements Function<Integer, Observable<O>> {

    private final Observable<O> source;

    public PageChangePassThroughFunction(Observable<O> source) {
        this.source = source;
    }

    @Override
    public Observable<O> apply(Integer any) throws Exception {
        // The emitted value is unused; any page change resubscribes to the shared source so the
        // list is reloaded from it.
        return source;
    }
}
