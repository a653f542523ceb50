package com.solrodor.news.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.walesonline.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import org.robolectric.RuntimeEnvironment;

import com.alsazo.datacollector.data.dispatcher.EventsDispatcher;
import com.alsazo.datacollector.data.persistence.EventEntity;
import com.google.gson.JsonObject;
import com.solrodor.library.FlavorConfig;
import com.solrodor.news.MirrorApp;
import com.solrodor.news.ProgramStart;
import com.solrodor.news.ui.article.fragment.ArticleDetailFragment;
import com.solrodor.news.ui.article.pager.ArticleDetailActivity;
import com.solrodor.news.ui.article.single.SingleArticleActivity;
import com.solrodor.news.utils.AdvertisingIdHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.events.DependencyProvider;
import app.events.EventTracker;
import app.events.mapper.EventMetadata;
import app.tracking.api.DataCollectorApi;
import com.alsazo.datacollector.data.remote.model.ApiEventSessionList;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import stubs.content.ContentServer;
import stubs.podcasts.PodcastServer;

import static org.robolectric.Shadows.shadowOf;

/** Session and article-read events are mapped, stored, and sent to the collector in batches. */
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
        // Starting on port 0 picks a free port. Stopping right away leaves the address pointing at
        // a closed port, so the collector is down.
        server = new PodcastServer();
        server.start(0);
        int port = server.port();
        String collectorUrl = server.baseUrl();
        server.stop();

        // The session MirrorApp started, with the collector address pointed at this machine.
        MirrorApp app = (MirrorApp) RuntimeEnvironment.getApplication();
        // The object graph is read only after the application's set-up has finished.
        app.getSetupCompletable().blockingAwait();
        FlavorConfig flavor = app.getObjectGraph().get(FlavorConfig.class);
        String userId = app.getObjectGraph().get(AdvertisingIdHelper.class).getIdSubject().getValue();
        assertTrue("the session's user id", userId != null && !userId.isEmpty());
        new DependencyProvider.AppInitializer(app, new DependencyProvider.AppInitializer.AppInfo(flavor.getPlatform(),
                flavor.getPublicationId(), flavor.getBuildName(), flavor.getAnalyticsAppName(), collectorUrl));
        SessionComponent sessions = app.getObjectGraph().get(SessionComponent.class);

        // Thirty reads of ids 1000 to 1029, each with a percentage of 40 plus its index.
        for (int i = 0; i < 30; i++) {
            sessions.getAnalyticsHelper().openArticle(String.valueOf(1000 + i), "Headline " + i, "Author", 1_700_000_000_000L,
                    "https://site.example/news/story-" + i, 40 + i, "news, sport");
        }
        // Thirty reads plus the one session event make 31.
        await(() -> storedEvents().size() == 31);

        // The collector can't be reached: the dispatch fails (so the upload job is rescheduled) and every event stays
        // stored.
        assertNotNull(new EventsDispatcher().dispatchAsync().blockingGet());
        EventTracker.obtain().scheduleUpload();
        // Gives the rescheduled job time to run; the count staying at 31 shows nothing was dropped
        // while the collector was down.
        Thread.sleep(1500);
        assertEquals(31, storedEvents().size());

        server = new PodcastServer();
        // The same port makes collectorUrl reachable again without changing the app's set-up.
        server.start(port);
        EventTracker.obtain().scheduleUpload();
        // Three batches: one session batch and two batches of reads.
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
        // The two read batches can arrive in either order, so their sizes are sorted before
        // comparing.
        readBatchSizes.sort(null);
        assertEquals(List.of(5, 25), readBatchSizes);
        for (JsonObject read : reads) {
            int article = read.get("articleId").getAsInt();
            assertTrue(article >= 1000 && article < 1030);
            // For example, article 1007 was opened with 47.
            assertEquals(40 + article - 1000, read.get("percentageViewed").getAsInt());
            // Every read carries the id of the single session event.
            assertEquals(sessionId, read.get("sessionId").getAsString());
            assertEquals(flavor.getPublicationId(), read.get("publicationId").getAsInt());
        }
    }

    /** A post the dispatch gives up on (disposed) is cancelled: the collector sees its connection closed. */
    @Test
    public void aPostGivenUpOnIsCancelled() throws Exception {
        // The accept timeout makes the test fail instead of hang if no post ever connects.
        try (ServerSocket collector = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            collector.setSoTimeout(10_000);
            Disposable post = new DataCollectorApi("http://127.0.0.1:" + collector.getLocalPort() + "/")
                    .track(EventMetadata.EventTypes.getSessionEventType(), new ApiEventSessionList(List.of())).subscribe();
            // Disposing only after the connection is accepted means the post is cancelled
            // mid-request.
            try (Socket connection = collector.accept()) {
                post.dispose();
                connection.setSoTimeout(3_000);
                InputStream request = connection.getInputStream();
                // Read ends at end of stream only if the client closes the socket; otherwise the
                // 3-second timeout throws and the test fails.
                while (request.read() != -1) { }
            }
        }
    }

    /** From the start: the reads of two articles are stored and, once the upload job's window is reached, posted. */
    @Test
    public void readArticlesReachTheCollectorFromTheStart() throws Exception {
        // The content stand-in on the port of the collector setting, which it serves too.
        ProgramStart host = new ProgramStart().serve(ContentServer.DEFAULT_PORT);
        try {
            ProgramStart.startToMainScreen();
            // The reader opens two articles and goes back from each: leaving an article is its read.
            for (String id : new String[]{"1002", "1003"}) {
                // setup() takes the activity through create, start and resume.
                ActivityController<SingleArticleActivity> article = Robolectric.buildActivity(SingleArticleActivity.class,
                        SingleArticleActivity.createIntentForId(RuntimeEnvironment.getApplication(), id)).setup();
                RecyclerView[] list = new RecyclerView[1];
                // A list that can scroll down has its content loaded.
                ProgramStart.await("article " + id, () -> (list[0] = article.get().findViewById(R.id.article_content_recycle_view)) != null
                        && list[0].canScrollVertically(1));
                // Taking the activity down like this is leaving the article, which records its
                // read.
                article.pause().stop().destroy();
            }
            awaitReadsAtCollector(host, 1002, 1003);
        } finally {
            host.stop();
        }
    }

    /** From the start: an article opened from its teaser in the article pager and the next one swiped to, read and left. */
    @Test
    public void articlesReadInThePagerReachTheCollector() throws Exception {
        ProgramStart host = new ProgramStart().serve(ContentServer.DEFAULT_PORT);
        try {
            View teaser = ProgramStart.awaitInShownTopic(ProgramStart.startToMainScreen(), "New footbridge opens across Cardiff Bay");
            // The text view is not the clickable part, so the walk climbs to the first ancestor
            // with a click listener.
            while (!teaser.hasOnClickListeners()) {
                teaser = (View) teaser.getParent();
            }
            teaser.performClick();
            Intent[] opened = new Intent[1];
            ProgramStart.await("the pager", () -> (opened[0] = ProgramStart.nextStarted()) != null);
            // Robolectric only records the started intent, so the pager activity is built from it
            // here.
            ActivityController<ArticleDetailActivity> pager = Robolectric.buildActivity(ArticleDetailActivity.class, opened[0]).setup();
            for (int page = 0; page < 2; page++) {
                ((ViewPager) pager.get().findViewById(R.id.activity_article_detail_articles_ArticleViewPager)).setCurrentItem(page);
                // A page counts as read only once its fragment is resumed and its content can
                // scroll.
                ProgramStart.await("page " + page, () -> pager.get().getSupportFragmentManager().getFragments().stream().anyMatch(
                        f -> f instanceof ArticleDetailFragment && f.isResumed() && ((ArticleDetailFragment) f).isScrollable()));
            }
            pager.get().onBackPressed();
            pager.pause().stop().destroy();
            awaitReadsAtCollector(host, 1001, 1002);
        } finally {
            host.stop();
        }
    }

    /** The articles' reads stored and, once the upload job's window is reached, posted. */
    private static void awaitReadsAtCollector(ProgramStart host, Integer... articles) {
        // At least the session event and the two reads.
        ProgramStart.await("the stored reads", () -> storedEvents().size() >= 3);
        // Advances the main looper's clock by two hours so delayed work scheduled on it, such as
        // the upload, becomes due without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));
        List<Integer> read = new ArrayList<>();
        ProgramStart.await("the reads at the collector", () -> {
            // Cleared on each poll so repeated checks do not add the same ids twice.
            read.clear();
            for (PodcastServer.Batch batch : host.content.batches()) {
                for (JsonObject event : batch.path.equals("/apps-articleview/v1") ? batch.events : new ArrayList<JsonObject>()) {
                    read.add(event.get("articleId").getAsInt());
                }
            }
            // Reads must have arrived, and the local table must be empty, showing the sent events
            // were removed.
            return read.containsAll(List.of(articles)) && storedEvents().isEmpty();
        });
    }

    private static List<EventEntity> storedEvents() {
        // The query runs on the io scheduler and blocks the caller until the list is returned.
        return DependencyProvider.INSTANCE.getEventDao().getAllEvents().subscribeOn(Schedulers.io()).blockingGet();
    }

    /**
     * Polls every 50 ms for up to 30 seconds and then fails with an AssertionError; exceptions
     * thrown by the condition pass through.
     */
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
