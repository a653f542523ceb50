/*
 * Displays a topic's podcast feed as a two-column grid with swipe-to-refresh, and renders every
 * PodcastsListViewState that the presenter and its helpers produce. onViewCreated binds the views,
 * sets up the adapter, then builds a PodcastsListPresenter from the global PodcastsConfig and
 * starts it. onStart, onStop and onDestroyView pass the lifecycle on to the presenter. render
 * picks one branch per state in a fixed priority order. The hosting activity is cast to both
 * PlayerHost and TopicNavigator.
 */
package app.player.control;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.podcasts.PodcastsConfig;
import app.podcasts.PodcastsInitializer;
import app.podcasts.topic.TopicUpdateListener;
import app.podcast.feed.list.card.FeedAdapter;
import app.podcasts.repository.PodcastRepository;
import app.util.CollectionUtils;
import app.util.SchedulerProvider;
import core.util.snackbar.TopicNavigator;
import app.podcast.resources.IdRes;
import app.podcast.resources.LayoutResources;
import app.podcast.resources.StringRes;

import com.jaltevio.sharedui.view.GeneralErrorView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.Collection;
import java.util.List;

import timber.log.Timber;

public class PodcastsListFragment extends Fragment implements PodcastsListView {

    private GeneralErrorView errorView;
    private RecyclerView list;
    private SwipeRefreshLayout refreshLayout;

    private PodcastsListPresenter presenter;
    private FeedAdapter adapter;

    /**
     * Reads the key that newInstance stores under the same argument name, so the fragment is meant
     * to be created through newInstance.
     */
    private String getTopicKey() {
        Bundle args = getArguments();

        return args.getString("args_topic_key");
    }

    /**
     * Each subscriber installs its own refresh listener, which emits 0 on every swipe. The layout
     * holds a single listener, so a later subscriber replaces an earlier one, and disposal removes
     * the listener.
     */
    private Observable<Integer> createRefreshStream() {
        return Observable.create((ObservableEmitter<Integer> em) -> {
            refreshLayout.setOnRefreshListener(() -> em.onNext(0));

            em.setCancellable(() -> {
                refreshLayout.setOnRefreshListener(null);
            });
        });
    }

    /**
     * Delegates to the configured store-opening callback with this fragment's context; the update
     * dialog's positive button calls it.
     */
    private void openStore() {
        PodcastsConfig config = PodcastsInitializer.getConfig();
        config.getOpenPlayStore().invoke(getContext());
    }

    /**
     * The empty and error screens both hide the list and stop the spinner, and differ only in the
     * code passed to the error view.
     */
    private void showEmpty() {
        setRefreshing(false);

        errorView.showErrorType(0);
        list.setVisibility(View.GONE);
    }

    /**
     * Used for the loading state: the refresh spinner is turned on and the list stays visible.
     */
    private void showContent() {
        setRefreshing(true);

        errorView.showErrorType(-1);
        list.setVisibility(View.VISIBLE);
    }

    /**
     * Reached for the subscription-required state, which playEpisode renders after each play
     * request.
     */
    private void openSubscription() {
        PlayerHost h = getPlayerHost();
        h.showUpgradePrompt();
    }

    private void bindViews(View root) {
        list = root.findViewById(IdRes.podcasts_list_recycler_view);
        errorView = root.findViewById(IdRes.podcasts_list_error_view);
        refreshLayout = root.findViewById(IdRes.podcasts_list_swipe_to_refresh_layout);
    }

    private void showPaymentRequired() {

        Toast.makeText(getActivity(), "PAYMENT IS REQUIRED", Toast.LENGTH_LONG).show();
    }

    @Override
    public Observable<Integer> refreshRequests() {
        return createRefreshStream();
    }

    /**
     * Requires the hosting activity to implement PlayerHost; the cast yields null while the
     * fragment has no activity.
     */
    @Override
    public PlayerHost getPlayerHost() {
        return (PlayerHost) getActivity();
    }

    /**
     * Valid only after setupList has created the adapter in onViewCreated.
     */
    @Override
    public Observable<FeedItem> podcastClicks() {
        return adapter.getClicks();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutResources.podcasts_list_fragment_layout, container, false);
    }

    /**
     * Load subscriptions, which cover feed loading and clicks, live as long as the view and are
     * disposed here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.disposeLoad();
    }

    @Override
    public void onStart() {
        super.onStart();

        presenter.onStart();
    }

    /**
     * The presenter drops its start-bound subscriptions before the fragment's own stop handling
     * runs.
     */
    @Override
    public void onStop() {
        presenter.onStop();

        super.onStop();
    }

    /**
     * Order matters here. The views and adapter must exist before the presenter is built, since
     * its helpers use podcastClicks and render. The presenter constructor also reads the
     * activity's resources, so it needs an attached activity.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        bindViews(view);
        setupList(view);

        PodcastsConfig config = PodcastsInitializer.getConfig();
        SchedulerProvider schedulerProvider = config.getSchedulerProvider();
        PodcastRepository podcastsRepository = config.getPodcastsRepository();
        PodcastViewModelMapper viewModelMapper = config.getViewModelMapper();
        TopicUpdateListener topicUpdateListener = config.getUpdateManagerWrapper();

        presenter = new PodcastsListPresenter(
                this,
                getTopicKey(),
                podcastsRepository,
                viewModelMapper,
                topicUpdateListener,
                schedulerProvider.io(),
                schedulerProvider.mainThread()
        );

        presenter.start();
    }

    /**
     * Sets two columns per row. The adapter created here is the one that podcastClicks exposes.
     */
    private void setupList(View view) {
        adapter = new FeedAdapter();
        list.setAdapter(adapter);

        GridLayoutManager layoutManager = new GridLayoutManager(view.getContext(), 2);
        list.setLayoutManager(layoutManager);
    }

    /**
     * Fetches the adapter back from the list, replaces its items and refreshes the whole list.
     */
    private void showPodcasts(List<FeedItem> podcasts) {
        setRefreshing(false);

        errorView.showErrorType(-1);
        list.setVisibility(View.VISIBLE);
        FeedAdapter adapter = (FeedAdapter) list.getAdapter();
        adapter.setItems(podcasts);
        adapter.notifyDataSetChanged();
    }

    /**
     * Checks run in a fixed order, and only the first match is shown. Each factory sets a single
     * field, so for ofPodcasts an empty list shows the empty screen and a non-empty list shows the
     * grid.
     */
    @Override
    public void render(PodcastsListViewState model) {

        // Renders that arrive after the activity is gone or finishing are ignored.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        Timber.d("Render: %s", model);

        if (model.loading) {
            showContent();
        } else if (model.paymentRequired) {
            showPaymentRequired();
        } else if (model.updateRequired) {
            showUpdateDialog();
        } else if (model.error != null) {
            showError(model.error);
        } else if (model.snackBarError != null) {
            // The playback error's text goes to the host, which shows it.
            showPlaybackError(model.snackBarError);
        } else if (model.subscriptionRequired) {
            openSubscription();
        } else if (CollectionUtils.isEmpty((Collection) model.podcasts)) {
            showEmpty();
        } else {
            showPodcasts(model.podcasts);
        }
    }

    private void showPlaybackError(String message) {
        // The host (the main screen) is a TopicNavigator; only a missing activity is treated as
        // no-op.
        TopicNavigator topicNavigator = (TopicNavigator) getActivity();
        if (topicNavigator == null) {
            return;
        }
        topicNavigator.showPlaybackError(message);
    }

    /**
     * The throwable itself is not displayed; only the error view's code changes.
     */
    private void showError(Throwable error) {
        setRefreshing(false);

        errorView.showErrorType(1);
        list.setVisibility(View.GONE);
    }

    private void setRefreshing(boolean loading) {
        refreshLayout.setRefreshing(loading);
    }

    /**
     * The positive button opens the store and the negative one cancels. A new dialog is built for
     * every update-required render.
     */
    private void showUpdateDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setMessage(StringRes.podcast_update_app_dialog_title)
                .setPositiveButton(
                        StringRes.podcast_update_app_dialog_positive_btn,
                        (dialog, which) -> openStore())
                .setNegativeButton(
                        StringRes.podcast_update_app_dialog_negative_btn,
                        (dialog, which) -> dialog.cancel())
                .create();
        alertDialog.show();
    }

    /**
     * Stores the topic key in the fragment arguments, so it survives recreation and getTopicKey
     * can read it.
     */
    public static PodcastsListFragment newInstance(String topicKey) {

        Bundle args = new Bundle();
        args.putString("args_topic_key", topicKey);
        PodcastsListFragment fragment = new PodcastsListFragment();
        fragment.setArguments(args);
        return fragment;
    }

}
