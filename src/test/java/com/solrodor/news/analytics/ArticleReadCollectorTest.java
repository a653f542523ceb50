package com.solrodor.news.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.alsazo.datacollector.data.persistence.EventEntity;
import com.google.gson.JsonObject;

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
import io.reactivex.subjects.BehaviorSubject;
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

        Application app = RuntimeEnvironment.getApplication();
        new DependencyProvider.AppInitializer(app, new DependencyProvider.AppInitializer.AppInfo("android", 12, "1.2", "News", collectorUrl));
        SessionComponentImpl sessions = new SessionComponentImpl(app, false);
        sessions.start(new SessionComponent.SessionConfig("token", "News", "12", BehaviorSubject.createDefault("user-1"),
                "brand", "NativeApp", "app:", "1.2", "test")).blockingAwait();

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
                assertEquals("user-1", batch.events.get(0).get("userId").getAsString());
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
            assertEquals(12, read.get("publicationId").getAsInt());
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
