package com.solrodor.news.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.alsazo.datacollector.data.persistence.EventEntity;
import com.google.gson.JsonObject;
import com.solrodor.library.FlavorConfig;
import com.solrodor.news.MirrorApp;
import com.solrodor.news.utils.AdvertisingIdHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.events.DependencyProvider;
import app.events.EventTracker;
import io.reactivex.schedulers.Schedulers;
import stubs.podcasts.PodcastServer;

/** Job 48: session and article-read events are mapped, stored, and sent to the collector in batches. */
@RunWith(RobolectricTestRunner.class)
public class ArticleReadCollectorTest {

    private PodcastServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void articleReadsAreKeptWhileTheCollectorIsDownThenSentInBatches() throws Exception {
        server = new PodcastServer();
        server.start(0);
        int port = server.port();
        String collectorUrl = server.baseUrl();
        server.stop();

        // The session MirrorApp started, with the collector address pointed at this machine.
        MirrorApp app = (MirrorApp) RuntimeEnvironment.getApplication();
        app.getSetupCompletable().blockingAwait();
        FlavorConfig flavor = app.getObjectGraph().get(FlavorConfig.class);
        String userId = app.getObjectGraph().get(AdvertisingIdHelper.class).getIdSubject().getValue();
        assertTrue("the session's user id", userId != null && !userId.isEmpty());
        new DependencyProvider.AppInitializer(app, new DependencyProvider.AppInitializer.AppInfo(flavor.getPlatform(),
                flavor.getPublicationId(), flavor.getBuildName(), flavor.getAnalyticsAppName(), collectorUrl));
        SessionComponent sessions = app.getObjectGraph().get(SessionComponent.class);

        for (int i = 0; i < 30; i++) {
            sessions.getAnalyticsHelper().openArticle(String.valueOf(1000 + i), "Headline " + i, "Author", 1_700_000_000_000L,
                    "https://site.example/news/story-" + i, 40 + i, "news, sport");
        }
        await(() -> storedEvents().size() == 31);

        // The collector can't be reached: the upload fails and every event stays stored.
        EventTracker.obtain().scheduleUpload();
        Thread.sleep(1500);
        assertEquals(31, storedEvents().size());

        server = new PodcastServer();
        server.start(port);
        EventTracker.obtain().scheduleUpload();
        await(() -> storedEvents().isEmpty() && server.batches().size() == 3);

        List<Integer> readBatchSizes = new ArrayList<>();
        String sessionId = null;
        List<JsonObject> reads = new ArrayList<>();
        for (PodcastServer.Batch batch : server.batches()) {
            if (batch.path.equals("/apps-session/v2")) {
                assertEquals(1, batch.events.size());
                assertEquals(userId, batch.events.get(0).get("userId").getAsString());
                sessionId = batch.events.get(0).get("sessionId").getAsString();
            } else {
                assertEquals("/apps-articleview/v1", batch.path);
                readBatchSizes.add(batch.events.size());
                reads.addAll(batch.events);
            }
        }
        readBatchSizes.sort(null);
        assertEquals(List.of(5, 25), readBatchSizes);
        for (JsonObject read : reads) {
            int article = read.get("articleId").getAsInt();
            assertTrue(article >= 1000 && article < 1030);
            assertEquals(40 + article - 1000, read.get("percentageViewed").getAsInt());
            assertEquals(sessionId, read.get("sessionId").getAsString());
            assertEquals(flavor.getPublicationId(), read.get("publicationId").getAsInt());
        }
    }

    private static List<EventEntity> storedEvents() {
        return DependencyProvider.INSTANCE.getEventDao().getAllEvents().subscribeOn(Schedulers.io()).blockingGet();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(50);
        }
    }
}
