/*
 * Assembles and drives the podcast list screen's helpers: FeedLoader for the topic's feed,
 * PlayButtonController for clicks, MediaStateUpdater for player state and PlaybackViewUpdater for
 * playback errors. Subscriptions fall into two groups. start subscribes loading and clicks for the
 * view's lifetime, while onStart subscribes the player connection and error display until onStop.
 * The MediaStateUpdater's update stream is shared by the FeedLoader and the PlaybackViewUpdater.
 */
package app.player.control;

import app.podcasts.PodcastsInitializer;
import app.podcasts.topic.TopicKey;
import app.podcasts.topic.TopicUpdateListener;
import app.podcasts.repository.PodcastRepository;
import app.glide.LoggerSingleton;
import app.util.RxUtils;

import com.jaltevio.podcasts.ui.player.fullscreen.StatusFormatter;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Predicate;

public class PodcastsListPresenter {

    private final PodcastsListView view;
    private final FeedLoader loader;
    private final MediaStateUpdater stateUpdater;
    private final PlayButtonController playButtonController;
    private final String topic;

    private PlaybackViewUpdater playbackUpdater;
    /**
     * Holds feed loading and click handling; disposed from the fragment's onDestroyView.
     */
    private CompositeDisposable loadSubscriptions;
    /**
     * Holds the player connection and playback-error subscriptions; cleared on each onStop and
     * filled again on onStart.
     */
    private CompositeDisposable activeSubscriptions;

    public PodcastsListPresenter(PodcastsListView view,
                                 String topic,
                                 PodcastRepository podcastsRepository,
                                 PodcastViewModelMapper viewModelMapper,
                                 TopicUpdateListener topicUpdateListener,
                                 Scheduler ioScheduler,
                                 Scheduler mainScheduler) {

        this.view = view;
        this.topic = topic;

        // Needs the view's activity to be attached, since its resources are read here.
        StatusFormatter statusFormatter = new StatusFormatter(view.getActivity().getResources());

        stateUpdater = new MediaStateUpdater(view, mainScheduler, ioScheduler);
        playButtonController = new PlayButtonController(view, statusFormatter);
        playbackUpdater = new PlaybackViewUpdater(
                view,
                statusFormatter,
                mainScheduler,
                ioScheduler,
                stateUpdater.getUpdates()
        );

        // Topic update events are narrowed to this presenter's topic before the loader sees them.
        Observable<TopicKey> observable = observeTopicKeys();

        loader = new FeedLoader(
                view,
                viewModelMapper,
                podcastsRepository,
                stateUpdater.getUpdates(),
                observable,
                topicUpdateListener,
                mainScheduler,
                ioScheduler
        );

        loadSubscriptions = new CompositeDisposable();
        activeSubscriptions = new CompositeDisposable();
    }

    private Observable<TopicKey> observeTopicKeys() {
        return PodcastsInitializer.getConfig()
                .getTopicUpdatedEvents()
                .filter((Predicate<TopicKey>) this::matchesTopic)
                .filter((Predicate<TopicKey>) this::isNotDisconnected);
    }

    void start() {
        addLoadSubscription(loader.loadFeed(topic));
        addLoadSubscription(playButtonController.subscribeToClicks());
    }

    void disposeLoad() {
        RxUtils.dispose(loadSubscriptions);
    }

    public void onStart() {
        LoggerSingleton.INSTANCE.getLogger().register(this);

        addActiveSubscription(stateUpdater.observeConnection());
        addActiveSubscription(playbackUpdater.subscribe());
    }

    public void onStop() {
        LoggerSingleton.INSTANCE.getLogger().unregister(this);

        // clear disposes the contained subscriptions but keeps the container usable for the next
        // onStart. Disposing the connection subscription also unregisters the controller callback.
        activeSubscriptions.clear();
    }

    private void addActiveSubscription(Disposable disposable) {
        activeSubscriptions.add(disposable);
    }

    private void addLoadSubscription(Disposable disposable) {
        loadSubscriptions.add(disposable);
    }

    /**
     * Keys that are not a FollowedTopicKey always pass; a FollowedTopicKey passes only when
     * isFollowing() is false.
     */
    private boolean isNotDisconnected(TopicKey t) {
        if (t instanceof TopicKey.FollowedTopicKey) {
            return !((TopicKey.FollowedTopicKey) t).isFollowing();
        } else {
            return true;
        }
    }

    /**
     * Requires an exact string match between the event's key and this screen's topic.
     */
    private boolean matchesTopic(TopicKey t) {
        return t.getKey().equals(topic);
    }
}
