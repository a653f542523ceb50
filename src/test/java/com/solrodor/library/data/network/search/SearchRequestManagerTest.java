/*
 * Tests that SearchRequestManager returns matching tags and stores each as a topic, and that a top
 * stories feed request fills the trending tags. Each test starts its own ContentStandIn inside the
 * test rather than in a set-up method, so the trending test can write its remote-config flags
 * first; every test loads the configuration before anything else, and tearDown stops the server.
 */
package com.solrodor.library.data.network.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jaltevio.remoteconfig.SharedPreferencesRemoteConfig;
import com.solrodor.library.ContentStandIn;
import com.solrodor.library.data.cache.dbcache.dbhelper.TacoHelper;
import com.solrodor.library.data.data.Tag;
import com.solrodor.library.data.data.Taco;
import com.solrodor.library.data.network.config.ConfigRequestManager;
import com.solrodor.library.data.network.topic.TopicRequestManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchRequestManagerTest {

    private ContentStandIn standIn;

    @After
    public void tearDown() {
        standIn.stop();
    }

    @Test
    public void searchesTagsAndStoresEachAsATopic() throws IOException {
        standIn = ContentStandIn.start();
        // The configuration load comes first and provides the tags address that the stored tag
        // topic's URL is built on.
        standIn.graph.get(ConfigRequestManager.class).loadConfiguration().blockingAwait();

        // The query "card" must match exactly one tag, Cardiff with id 501.
        List<Tag> tags = standIn.graph.get(SearchRequestManager.class).search("card").blockingGet();

        assertEquals(List.of(new Tag(501, "Cardiff")), tags);
        // The tag is stored as a topic under the key encodeTagTopicKey gives for its id, with the
        // REST URL of the tags address plus the id: "tags/501".
        Taco tagTopic = standIn.graph.get(TacoHelper.class).getTaco(TacoHelper.encodeTagTopicKey(501));
        assertEquals(standIn.server.baseUrl() + "tags/501", tagTopic.getRestUrl());
    }

    @Test
    public void theTopStoriesFeedGivesTheTrendingTagsMostFrequentFirst() throws IOException {
        // search and trending tags are remote-config features, switched on in dev mode
        SharedPreferencesRemoteConfig remoteConfig = new SharedPreferencesRemoteConfig(RuntimeEnvironment.getApplication());
        remoteConfig.setDevModeEnabled(true);
        remoteConfig.setBoolean("enable_search_feature", true);
        remoteConfig.setBoolean("enable_search_trending_tags", true);
        standIn = ContentStandIn.start();
        standIn.graph.get(ConfigRequestManager.class).loadConfiguration().blockingAwait();

        // Only requesting the top stories feed fills the trending tags read below.
        standIn.graph.get(TopicRequestManager.class).requestTopic(TacoHelper.TOP_STORIES_CONTAINER_KEY).blockingAwait();

        List<Tag> trending = standIn.graph.get(TacoHelper.class).getTrendingTagsTopics();
        // Exactly five tags are expected; only the first, Cardiff, has a fixed place, and Rugby is
        // only checked for presence.
        assertEquals(5, trending.size());
        assertEquals(new Tag(501, "Cardiff"), trending.get(0));
        assertTrue(trending.contains(new Tag(503, "Rugby")));
    }
}
