/*
 * Builds a PodcastStore over the content graph's article and content-type helpers and a
 * PodcastMapper episode mapper. The data comes from a content host started in the test and stopped
 * in tearDown. The configuration is loaded first, so the podcast category's topics are stored.
 * Then one topic's articles are requested before the store is read. The test checks the store's
 * two emissions: an empty list at once, then the mapped episodes after the download.
 */
package com.solrodor.news.modules.podcasts;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.solrodor.library.ContentStandIn;
import com.solrodor.library.data.cache.dbcache.dbhelper.ContentTypeHelper;
import com.solrodor.library.data.cache.dbcache.dbhelper.articles.ArticleHelper;
import com.solrodor.library.data.network.config.ConfigRequestManager;
import com.solrodor.library.data.network.topic.TopicRequestManager;
import com.solrodor.library.utils.ArticleSoTimestampFormatter;
import com.solrodor.news.podcast.PodcastMapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import app.podcasts.FeedRepository;
import com.solrodor.library.data.cache.dbcache.dbhelper.TacoHelper;
import com.solrodor.library.data.data.Container;
import com.solrodor.news.ProgramStart;
import io.reactivex.observers.TestObserver;
import lib.feature.podcasts.data.ImageResolver;

@RunWith(RobolectricTestRunner.class)
public class PodcastStoreTest {

    private ContentStandIn content;

    @After
    public void tearDown() {
        content.stop();
    }

    @Test
    public void aTopicListsItsEpisodesOnlyOnceItsPodcastArticlesAreDownloaded() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        content = ContentStandIn.start();
        // The configuration must load first: the topic lookup on the next line reads topics of the
        // podcast category that it stores.
        content.graph.get(ConfigRequestManager.class).loadConfiguration().blockingAwait();
        // Takes the first stored topic of the podcast category.
        String topic = content.graph.get(TacoHelper.class).getTacosWith(Container.Category.PODCASTS.toString()).get(0).getKey();
        // blockingAwait makes sure the topic's articles are stored before the store is built and
        // subscribed.
        content.graph.get(TopicRequestManager.class).requestTopic(topic).blockingAwait();
        PodcastStore store = new PodcastStore(content.graph.get(ArticleHelper.class), content.graph.get(ContentTypeHelper.class),
                new PodcastMapper.PodcastEpisodeMapper(context, new ImageResolver(context), new ArticleSoTimestampFormatter()));

        // The list opened after the topic's articles are stored: read at once, then downloaded.
        TestObserver<List<FeedRepository>> lists = store.getPodcastsForTopic(topic).test();
        // The first emission is the immediate read, taken before the podcast articles are
        // downloaded, so it is empty.
        assertEquals(List.of(), lists.values().get(0));
        // A second emission marks the end of the download; the wait is on the emission count.
        ProgramStart.await("the topic's episodes", () -> lists.valueCount() == 2);
        List<FeedRepository> episodes = lists.values().get(1);
        List<String> ids = new ArrayList<>();
        for (FeedRepository episode : episodes) {
            // Joins each episode's id, key, free flag and type into one string, so the whole
            // expected list, in order, is checked in one assertion.
            ids.add(episode.getId() + "/" + episode.getKey() + "/" + episode.isFree() + "/" + episode.getType());
        }
        assertEquals(List.of("101/briefing-101/true/0", "102/briefing-102/true/0", "103/briefing-103/true/1", "201/rugby-201/false/0"), ids);
        // Compared as epoch milliseconds, so the check does not depend on a time zone.
        assertEquals(Instant.parse("2026-12-17T07:00:00Z").toEpochMilli(), episodes.get(0).getTimestamp().getTime());
        assertEquals("Morning Briefing", episodes.get(0).getSubtitle());
    }
}
