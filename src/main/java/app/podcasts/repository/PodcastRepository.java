/*
 * Declares access to podcast feed data: all podcasts, the podcasts for one topic, and a refresh
 * request for a given feed.
 */
package app.podcasts.repository;

import app.podcasts.FeedRepository;

import io.reactivex.Observable;

import java.util.List;

public interface PodcastRepository {

    Observable<List<FeedRepository>> getPodcasts();

    void refresh(String feed);

    Observable<List<FeedRepository>> getPodcastsForTopic(String feed);
}
