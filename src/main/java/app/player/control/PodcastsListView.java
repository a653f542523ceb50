/*
 * Defines the contract between the podcast list screen and its presenter helpers. render takes an
 * immutable view state, and the view exposes its activity, player host, item clicks and refresh
 * requests. PodcastsListViewState is built only through its factories, each of which sets a single
 * field, and the fragment's render chooses a display from whichever field is set.
 */
package app.player.control;

import android.app.Activity;

import io.reactivex.Observable;

import java.util.List;

public interface PodcastsListView {
    void render(PodcastsListViewState model);

    PlayerHost getPlayerHost();

    Activity getActivity();

    Observable<FeedItem> podcastClicks();

    Observable<Integer> refreshRequests();

    /**
     * Immutable; the fields are package-visible so that render can read them directly.
     */
    class PodcastsListViewState {
        final boolean loading;
        final Throwable error;
        final String snackBarError;
        final boolean paymentRequired;
        final boolean updateRequired;
        final boolean subscriptionRequired;
        final List<FeedItem> podcasts;

        private PodcastsListViewState(boolean loading, Throwable error, String snackBarError, boolean paymentRequired, boolean updateRequired, boolean subscriptionRequired, List<FeedItem> podcasts) {
            this.loading = loading;
            this.error = error;
            this.snackBarError = snackBarError;
            this.paymentRequired = paymentRequired;
            this.updateRequired = updateRequired;
            this.subscriptionRequired = subscriptionRequired;
            this.podcasts = podcasts;
        }

        /**
         * An empty list is valid and leads to the empty screen rather than the grid.
         */
        public static PodcastsListViewState ofPodcasts(List<FeedItem> transform) {
            return new PodcastsListViewState(false, null, null, false, false, false, transform);
        }

        public static PodcastsListViewState ofSubscriptionRequired() {
            return new PodcastsListViewState(false, null, null, false, false, true, null);
        }

        /**
         * The only state with loading set, which takes precedence over every other field in
         * render.
         */
        public static PodcastsListViewState ofLoading() {
            return new PodcastsListViewState(true, null, null, false, false, false, null);
        }

        /**
         * Logs the list size rather than its items, with 0 for a null list; updateRequired and
         * subscriptionRequired are not included.
         */
        @Override
        public String toString() {
            return "ViewModel{" +
                    "podcastsSize=" + (podcasts == null ? 0 : podcasts.size()) +
                    ", isLoading=" + loading +
                    ", error=" + error +
                    ", snackBarError=" + snackBarError +
                    ", isPaymentRequired=" + paymentRequired +
                    '}';
        }

        public static PodcastsListViewState ofError(Throwable throwable) {
            return new PodcastsListViewState(false, throwable, null, false, false, false, null);
        }

        /**
         * Used both for playback errors formatted by StatusFormatter and for the fixed connecting
         * message.
         */
        public static PodcastsListViewState ofSnackBarError(String value) {
            return new PodcastsListViewState(false, null, value, false, false, false, null);
        }

        public static PodcastsListViewState ofUpdateRequired() {
            return new PodcastsListViewState(false, null, null, false, true, false, null);
        }
    }
}
