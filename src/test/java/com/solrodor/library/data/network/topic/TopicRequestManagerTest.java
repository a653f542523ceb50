/*
 * Tests that TopicRequestManager downloads the news topic's feed into TacoArticlesDataStore and
 * that a repeated request sends the feed's ETag and keeps the stored articles. setUp starts a
 * ContentStandIn and loads the configuration before every test, and tearDown stops the server;
 * storedArticleIds reads the stored news articles back as ids.
 */
package com.solrodor.library.data.network.topic;

import static org.junit.Assert.assertEquals;

import com.solrodor.library.ContentStandIn;
import com.solrodor.library.data.cache.dbcache.TacoArticlesDataStore;
import com.solrodor.library.data.data.ArticleUi;
import com.solrodor.library.data.network.config.ConfigRequestManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TopicRequestManagerTest {

    private static final String NEWS = "sections_news";

    private ContentStandIn standIn;

    @Before
    public void setUp() throws IOException {
        standIn = ContentStandIn.start();
        standIn.graph.get(ConfigRequestManager.class).loadConfiguration().blockingAwait();
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    private List<String> storedArticleIds() {
        List<String> ids = new ArrayList<>();
        // The ids are collected in the order the store returns its articles.
        for (ArticleUi article : standIn.graph.get(TacoArticlesDataStore.class).getObjectObservable(NEWS).blockingGet()) {
            ids.add(article.getArticleId());
        }
        return ids;
    }

    @Test
    public void downloadsAFeedAndReadsItBackOfflineFromTheCache() {
        standIn.graph.get(TopicRequestManager.class).requestTopic(NEWS).blockingAwait();
        // With the server stopped before the read, the articles below can only come from the
        // cache.
        standIn.stop();

        List<ArticleUi> articles = standIn.graph.get(TacoArticlesDataStore.class).getObjectObservable(NEWS).blockingGet();

        // Exactly these three ids are expected, in this order.
        assertEquals(List.of("1001", "1003", "1004"), storedArticleIds());
        ArticleUi first = articles.get(0);
        assertEquals("New footbridge opens across Cardiff Bay", first.getTitle());
        assertEquals("Ann Jones", first.getFirstAuthorName());
        // The tags are stored as one string, joined by commas without spaces.
        assertEquals("Cardiff,Transport", first.getTags());
    }

    @Test
    public void sendsTheETagAndKeepsTheArticlesOfAnUnchangedFeed() {
        TopicRequestManager manager = standIn.graph.get(TopicRequestManager.class);
        manager.requestTopic(NEWS).blockingAwait();
        manager.requestTopic(NEWS).blockingAwait();

        List<StubServer.Request> received = standIn.server.received();
        // The last recorded request is taken to be the second feed request.
        StubServer.Request second = received.get(received.size() - 1);
        // One If-None-Match value must be sent, and the unchanged feed must leave the same three
        // stored ids.
        assertEquals(1, second.headers.get("If-None-Match").size());
        assertEquals(List.of("1001", "1003", "1004"), storedArticleIds());
    }
}
