package com.jaltevio.podcasts.service.content;

import android.support.v4.media.MediaMetadataCompat;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.podcasts.FeedRepository;
import app.podcasts.repository.PodcastRepository;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import timber.log.Timber;

/**
 * The episodes the podcast service can play, loaded once from the app's podcast repository, and
 * the signed audio address of each, asked of the verification service when playback starts.
 */
public class ContentRepository {

    /** Told once loading has ended, with whether it succeeded. */
    public interface InitialisedCallback {
        void onInitialised(boolean success);
    }

    private enum State { NON_INITIALISED, INITIALISING, INITIALISED }

    private final PodcastRepository podcasts;
    private final Single<String> verificationBaseUrl;
    private final OkHttpClient client;
    private final Scheduler ioScheduler;
    private final Scheduler mainScheduler;
    private final List<InitialisedCallback> waiting = new ArrayList<>();
    private final Map<String, FeedRepository> episodes = new LinkedHashMap<>();
    private final Map<String, MediaMetadataCompat> metadata = new LinkedHashMap<>();
    private final Map<String, String> playbackUrls = new LinkedHashMap<>();
    private volatile State state = State.NON_INITIALISED;
    private Runnable onEpisodesChanged = () -> { };

    public ContentRepository(PodcastRepository podcasts, Single<String> verificationBaseUrl, OkHttpClient client,
                             Scheduler ioScheduler, Scheduler mainScheduler) {
        this.podcasts = podcasts;
        this.verificationBaseUrl = verificationBaseUrl;
        this.client = client;
        this.ioScheduler = ioScheduler;
        this.mainScheduler = mainScheduler;
    }

    /**
     * Starts loading the episodes unless that has begun already; the episodes follow the podcast
     * store from then on (it gives them again after each refresh).
     */
    public void initialise() {
        if (state != State.NON_INITIALISED) {
            return;
        }
        state = State.INITIALISING;
        podcasts.getPodcasts()
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(this::onLoaded, e -> {
                    Timber.e(e, "could not load the podcast episodes");
                    state = State.NON_INITIALISED;
                    notifyWaiting(false);
                });
    }

    /** Runs on the main thread each time the episodes change after they were first loaded. */
    public void setOnEpisodesChanged(Runnable onEpisodesChanged) {
        this.onEpisodesChanged = onEpisodesChanged;
    }

    private void onLoaded(List<FeedRepository> loaded) {
        boolean changed = state == State.INITIALISED;
        episodes.clear();
        metadata.clear();
        for (FeedRepository episode : loaded) {
            episodes.put(episode.getId(), episode);
            metadata.put(episode.getId(), toMetadata(episode));
        }
        state = State.INITIALISED;
        notifyWaiting(true);
        if (changed) {
            onEpisodesChanged.run();
        }
    }

    private void notifyWaiting(boolean success) {
        List<InitialisedCallback> callbacks = new ArrayList<>(waiting);
        waiting.clear();
        for (InitialisedCallback callback : callbacks) {
            callback.onInitialised(success);
        }
    }

    public boolean isInitialised() {
        return state == State.INITIALISED;
    }

    public boolean isLoading() {
        return state == State.INITIALISING;
    }

    public String getProviderState() {
        return state.name();
    }

    /** Runs the callback once loading has ended (at once when it has), starting it if needed. */
    public void whenInitialised(InitialisedCallback callback) {
        if (isInitialised()) {
            callback.onInitialised(true);
            return;
        }
        waiting.add(callback);
        initialise();
    }

    /** The episodes in the repository's order. */
    public List<FeedRepository> getEpisodes() {
        return Collections.unmodifiableList(new ArrayList<>(episodes.values()));
    }

    public MediaMetadataCompat getMetadata(String mediaId) {
        return metadata.get(mediaId);
    }

    /** The signed audio address fetched for the episode, or null before that. */
    public String getPlaybackUrl(String mediaId) {
        return playbackUrls.get(mediaId);
    }

    /**
     * Asks the verification service for the episode's signed audio address (GET base + key,
     * answered with {"url": ...}) and keeps it for playback.
     */
    public Single<String> fetchVerificationUrl(String mediaId) {
        FeedRepository episode = episodes.get(mediaId);
        if (episode == null) {
            return Single.error(new IllegalArgumentException("unknown episode " + mediaId));
        }
        return verificationBaseUrl
                .map(base -> sign(base + episode.getKey()))
                .doOnSuccess(url -> playbackUrls.put(mediaId, url));
    }

    private String sign(String url) throws IOException {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("verification failed: " + response.code());
            }
            return JsonParser.parseString(response.body().string()).getAsJsonObject().get("url").getAsString();
        }
    }

    private static MediaMetadataCompat toMetadata(FeedRepository episode) {
        return new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, episode.getId())
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, episode.getTitle())
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION, episode.getDescription())
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, episode.getSubtitle())
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, episode.getDuration() * 1000L)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, episode.getImageUrl())
                .putString("__MEDIA_OBJECT_KEY__", episode.getKey())
                .putLong("__TIMESTAMP__", episode.getTimestamp() == null ? 0L : episode.getTimestamp().getTime())
                .putLong("__IS_FREE__", episode.isFree() ? 1L : 0L)
                .build();
    }
}
