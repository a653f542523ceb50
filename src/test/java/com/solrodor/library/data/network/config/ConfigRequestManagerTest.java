/*
 * Tests that loading the configuration through ConfigRequestManager stores the selected topics and
 * the tags address, keeps a user's topic choices when it is loaded again, and fails without
 * storing topics when the server cannot be reached. Each test takes its objects from the graph of
 * its own ContentStandIn, which setUp starts and tearDown stops.
 */
package com.solrodor.library.data.network.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solrodor.library.ContentStandIn;
import com.solrodor.library.data.cache.dbcache.TacosListDataStore;
import com.solrodor.library.data.cache.dbcache.dbhelper.TacoHelper;
import com.solrodor.library.data.config.ConfigurationManager;
import com.solrodor.library.data.data.Taco;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfigRequestManagerTest {

    private ContentStandIn standIn;

    @Before
    public void setUp() throws IOException {
        standIn = ContentStandIn.start();
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    @Test
    public void loadsTheConfigurationAtStartIntoTopicsAndUrls() throws Exception {
        // blockingAwait makes the test wait until the load has finished, so the store and the
        // settings read below already hold its result.
        standIn.graph.get(ConfigRequestManager.class).loadConfiguration().blockingAwait();

        // The list is read untyped and each element is cast to Taco, so an element of another type
        // fails the test with a ClassCastException.
        List<?> selected = standIn.graph.get(TacosListDataStore.class).getObject(TacosListDataStore.KEY_SELECTED_TACO_LIST);
        List<String> keys = new ArrayList<>();
        for (Object taco : selected) {
            keys.add(((Taco) taco).getKey());
        }
        // The order is checked too: the top stories container first, then sections_news.
        assertEquals(List.of(TacoHelper.TOP_STORIES_CONTAINER_KEY, "sections_news"), keys);
        assertEquals(standIn.server.baseUrl() + "tags/", standIn.graph.get(ConfigurationManager.class).getTagsUrl());
        // The first request the server recorded must carry platform=android in its query.
        assertEquals("android", standIn.server.received().get(0).query.get("platform"));
    }

    @Test
    public void keepsTheUsersTopicChoicesWhenTheConfigurationIsLoadedAgain() {
        ConfigRequestManager manager = standIn.graph.get(ConfigRequestManager.class);
        TacoHelper tacoHelper = standIn.graph.get(TacoHelper.class);
        manager.loadConfiguration().blockingAwait();
        // This reverses what the first test shows a load selects: sport, not selected before, is
        // turned on, and news is turned off.
        tacoHelper.changeTacoSelection("sections_sport", true);
        tacoHelper.changeTacoSelection("sections_news", false);

        manager.loadConfiguration().blockingAwait();

        // The second load must keep both choices rather than restore the loaded selection.
        assertTrue(tacoHelper.getTaco("sections_sport").isSelectedContainer());
        assertTrue(!tacoHelper.getTaco("sections_news").isSelectedContainer());
    }

    @Test
    public void failsAndStoresNothingWhenTheServerIsDown() {
        // Stopping the server before the call makes the load fail; tearDown then calls stop once
        // more.
        standIn.stop();

        // blockingGet on a Completable returns the error instead of throwing it, and null on
        // success.
        Throwable error = standIn.graph.get(ConfigRequestManager.class).loadConfiguration().blockingGet();

        // The error's text is the assertion message, so a failure shows what was returned, or
        // "null".
        assertTrue(String.valueOf(error), error instanceof IOException);
        assertEquals(0, standIn.graph.get(TacoHelper.class).countRows());
    }
}
