package com.jaltevio.podcasts.service.playback;

import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import com.jaltevio.podcasts.service.content.ContentRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.podcasts.FeedRepository;

/**
 * The play queue: every episode of the repository in its order, and the one selected. Changes
 * reach the session through the listener when {@link #refresh()} is called.
 */
public class PlaybackQueue {

    public interface Listener {
        void onQueueUpdated(String title, List<MediaSessionCompat.QueueItem> queue);

        void onMetadataChanged(MediaMetadataCompat metadata);

        void onCurrentQueueIndexUpdated(int index);
    }

    private final ContentRepository repository;
    private final Listener listener;
    private final String title;
    private List<MediaSessionCompat.QueueItem> items = Collections.emptyList();
    private int currentIndex = -1;

    public PlaybackQueue(ContentRepository repository, Listener listener, String title) {
        this.repository = repository;
        this.listener = listener;
        this.title = title;
    }

    /** Rebuilds the queue from the repository and selects its first episode. */
    public void initialize() {
        build();
        currentIndex = items.isEmpty() ? -1 : 0;
        refresh();
    }

    private void build() {
        List<MediaSessionCompat.QueueItem> queue = new ArrayList<>();
        long queueId = 0;
        for (FeedRepository episode : repository.getEpisodes()) {
            MediaDescriptionCompat description = repository.getMetadata(episode.getId()).getDescription();
            queue.add(new MediaSessionCompat.QueueItem(description, queueId++));
        }
        items = queue;
        listener.onQueueUpdated(title, items);
    }

    public MediaSessionCompat.QueueItem getCurrentItem() {
        return currentIndex >= 0 && currentIndex < items.size() ? items.get(currentIndex) : null;
    }

    public int getCount() {
        return items.size();
    }

    public void selectItem(long queueId) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getQueueId() == queueId) {
                currentIndex = i;
                return;
            }
        }
    }

    /** Selects the episode, rebuilding the queue when the episode isn't in it yet. */
    public void selectMediaId(String mediaId) {
        if (indexOf(mediaId) < 0) {
            build();
        }
        currentIndex = indexOf(mediaId);
        refresh();
    }

    private int indexOf(String mediaId) {
        for (int i = 0; i < items.size(); i++) {
            if (mediaId.equals(items.get(i).getDescription().getMediaId())) {
                return i;
            }
        }
        return -1;
    }

    /** Moves the selection by the increment; false, and nothing moves, past either end. */
    public boolean moveBy(int increment) {
        int index = currentIndex + increment;
        if (currentIndex < 0 || index < 0 || index >= items.size()) {
            return false;
        }
        currentIndex = index;
        return true;
    }

    /** Publishes the selected episode's metadata and position. */
    public void refresh() {
        MediaSessionCompat.QueueItem current = getCurrentItem();
        if (current == null) {
            return;
        }
        listener.onMetadataChanged(repository.getMetadata(current.getDescription().getMediaId()));
        listener.onCurrentQueueIndexUpdated(currentIndex);
    }
}
