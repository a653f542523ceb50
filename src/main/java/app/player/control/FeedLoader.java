/*
 * Builds a live list of podcast view models for one topic and pushes loading, content or error
 * states to the list view. fetchItems supplies the repository stream; buildFeed merges it with
 * three trigger streams (media controller updates, topic events and the view's refresh requests),
 * each of which re-subscribes to that same repository stream. Every list that comes out is
 * converted item by item into FeedItems carrying a playback state read from the activity's media
 * controller. loadFeed wraps the result in view states and subscribes the view's render method;
 * the caller owns the returned Disposable.
 */
package app.player.control;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import app.podcasts.FeedRepository;
import app.podcasts.repository.PodcastRepository;
import app.podcasts.topic.TopicKey;
import app.podcasts.topic.TopicUpdateListener;

import com.jaltevio.podcasts.service.session.MediaSessionHelper;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class FeedLoader {

  private final PodcastsListView activityProvider;
  private final PodcastViewModelMapper itemMapper;
  private final PodcastRepository repository;
  /**
   * Only the arrival of an update matters; its value is dropped by RefreshPassThroughFunction.
   */
  private final Observable<MediaStateUpdater.MediaControllerUpdate> refreshEvents;
  /**
   * Each event triggers a broadcast and a repository refresh before the list is re-read; the key
   * itself is not used to pick the topic.
   */
  private final Observable<TopicKey> playbackEvents;
  private final TopicUpdateListener analytics;
  private final Scheduler ioScheduler;
  private final Scheduler mainScheduler;

  public FeedLoader(
      PodcastsListView activityProvider,
      PodcastViewModelMapper itemMapper,
      PodcastRepository repository,
      Observable<MediaStateUpdater.MediaControllerUpdate> refreshEvents,
      Observable<TopicKey> playbackEvents,
      TopicUpdateListener analytics,
      Scheduler ioScheduler,
      Scheduler mainScheduler
  ) {
    this.activityProvider = activityProvider;
    this.itemMapper = itemMapper;
    this.repository = repository;
    this.refreshEvents = refreshEvents;
    this.playbackEvents = playbackEvents;
    this.analytics = analytics;
    this.ioScheduler = ioScheduler;
    this.mainScheduler = mainScheduler;
  }

  /**
   * Each trigger switchMaps back to localUpdates, so a newer trigger drops the re-subscription
   * started by the older one. The outer switchMap likewise drops a list still being converted when
   * a newer list arrives. Playback state is read during conversion, which is why a controller
   * update re-emitting the same items can change what the cards show.
   */
  private Observable<List<FeedItem>> buildFeed(final String topicKey) {
    Observable<List<FeedRepository>> localUpdates = fetchItems(topicKey);
    // The 200 ms debounce collapses bursts of controller updates. For example, updates at 0, 50
    // and 120 ms lead to a single re-read at about 320 ms, 200 ms after the last one.
    return
        Observable.merge(
            localUpdates,
            // Media controller updates re-emit the current items so the UI shows the new state.
            refreshEvents
                .debounce(200, TimeUnit.MILLISECONDS)
                .doOnError(Timber::e)
                .switchMap(new RefreshPassThroughFunction<>(localUpdates)),
            // Topic events send a refresh broadcast and refresh the repository.
            playbackEvents
                .doOnNext(ev -> sendRefreshBroadcast())
                .doOnNext(ev -> repository.refresh(topicKey))
                .switchMap((io.reactivex.functions.Function<TopicKey, Observable<List<FeedRepository>>>) new StateForwarder(localUpdates)),
            activityProvider
                 .refreshRequests()
                 .doOnNext(ev -> repository.refresh(topicKey))
                 .doOnNext(ev -> analytics.onTopicUpdated(topicKey))
                 .switchMap(new PageChangePassThroughFunction<>(localUpdates))
        )
        .switchMap(items -> Observable.fromIterable(items)
                                  .map(this::toFeedItem)
                                  .doOnError(Timber::e)
                                  .toList()
                                  .toObservable()
        );
  }

  /**
   * @return the Disposable of the feed subscription.
   */
  public Disposable loadFeed(String topicKey) {
    // The view first gets a loading state, then one podcasts state per emitted list.
    // onErrorResumeNext swaps any upstream error for a single error state and then completes, so
    // the feed stops updating until loadFeed is called again. Errors thrown while rendering go to
    // the Timber callback.
    return buildFeed(topicKey)
        .map(PodcastsListView.PodcastsListViewState::ofPodcasts)
        .startWith(PodcastsListView.PodcastsListViewState.ofLoading())
        .onErrorResumeNext((Throwable e) -> Observable.just(PodcastsListView.PodcastsListViewState.ofError(e)))

        .observeOn(ioScheduler)
        .subscribeOn(mainScheduler)
        .subscribe(activityProvider::render, Timber::e);
  }

  /** A topic update reached the list: it is logged; the list re-reads its topic through the source. */
  static void handleTopicUpdate(Observable<?> source, TopicKey topicKey) {
    // topicKey must be non-null, since getKey is called on it.
    Timber.d("topic updated: %s", topicKey.getKey());
  }

  private Observable<List<FeedRepository>> fetchItems(String topicKey) {
    // Errors are logged here and still propagate, so loadFeed turns them into an error state.
    return repository.getPodcastsForTopic(topicKey).doOnError(Timber::e);
  }

  private FeedItem toFeedItem(FeedRepository feedRepository) {
    // Looked up once per item, so only the item matching the session's current media can show a
    // non-NONE state.
    int playbackState = resolvePlaybackState(feedRepository);
    return itemMapper.createViewModel(feedRepository, playbackState);
  }

  private void sendRefreshBroadcast() {
    Activity activity = activityProvider.getActivity();
    // Without an activity the broadcast is skipped. The repository refresh in buildFeed still runs
    // because it is a separate doOnNext.
    if (activity == null) return;

    Intent broadcast = new Intent("com.alsazo.podcast.ACTION_REFRESH");
    activity.sendBroadcast(broadcast);
  }

  private int resolvePlaybackState(FeedRepository feedRepository) {
    // The item's id serves as the media id compared against the session.
    return resolvePlaybackStateFor(activityProvider.getActivity(), feedRepository.getId());
  }

  private static int resolvePlaybackStateFor(Activity activity, final String mediaId) {
    // Only the item that MediaSessionHelper reports as current consults the controller; every
    // other item gets STATE_NONE.
    if (MediaSessionHelper.isCurrentMedia(activity, mediaId)) {
      return currentPlaybackState(activity);
    }

    return PlaybackStateCompat.STATE_NONE;
  }

  // Returns 1 when the current media is playing, buffering or connecting, otherwise 0.
  private static int currentPlaybackState(Activity activity) {
    MediaControllerCompat mediaController = MediaControllerCompat.getMediaController(activity);
    PlaybackStateCompat state = mediaController.getPlaybackState();
    // No reported playback state yet counts as not playing.
    if (state == null) {
      return PlaybackStateCompat.STATE_NONE;
    }

    // PodcastCardView only tests for STATE_NONE. For example, STATE_PAUSED falls to default and
    // yields STATE_NONE, so the card shows PLAY, while STATE_BUFFERING yields 1 and the card shows
    // PAUSE.
    switch (state.getState()) {
      case PlaybackStateCompat.STATE_PLAYING:
      case PlaybackStateCompat.STATE_CONNECTING:
      case PlaybackStateCompat.STATE_BUFFERING:
        return 1;
      case PlaybackStateCompat.STATE_ERROR:
        return PlaybackStateCompat.STATE_NONE;
      default:
        return PlaybackStateCompat.STATE_NONE;
    }
  }

}
