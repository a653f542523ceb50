/*
 * Exercises article download and lookup against the content server. setUp loads the configuration,
 * requests the news topic and takes its first article, whose table id becomes the composite key
 * both tests use. One test queues the content-processing job, polls until its done event reaches
 * the bus, then reads the stored content blocks back. The other asks the request manager for an
 * unknown article id.
 */
package com.solrodor.library.data.network.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.glide.LoggerSingleton;

import com.solrodor.library.ContentStandIn;
import com.solrodor.library.data.cache.dbcache.ArticleContentDataStore;
import com.solrodor.library.data.cache.dbcache.MirrorDatabaseHelper;
import com.solrodor.library.data.cache.dbcache.TacoArticlesDataStore;
import com.solrodor.library.data.cache.dbcache.dbhelper.CompositeId;
import com.solrodor.library.data.data.ArticleUi;
import com.solrodor.library.data.data.Content;
import com.solrodor.library.data.data.ContentType;
import com.solrodor.library.data.data.TopicArticleKey;
import com.solrodor.library.data.jobs.ArticleContentProcessorJob;
import com.solrodor.library.data.jobs.Priority;
import com.solrodor.library.data.jobs.TMJobManager;
import com.solrodor.library.data.network.article.cache.ArticleCache;
import com.solrodor.library.data.network.article.cache.ContentNotFoundException;
import com.solrodor.library.data.network.config.ConfigRequestManager;
import com.solrodor.library.data.network.topic.TopicRequestManager;
import com.solrodor.library.event.ContentJobProcessDoneEvent;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ArticleRequestManagerTest {

    private static final String NEWS = "sections_news";

    private ContentStandIn standIn;
    private ArticleUi article;
    private CompositeId tableId;

    @Before
    public void setUp() throws IOException {
        standIn = ContentStandIn.start();
        standIn.graph.get(ConfigRequestManager.class).loadConfiguration().blockingAwait();
        standIn.graph.get(TopicRequestManager.class).requestTopic(NEWS).blockingAwait();
        // The topic must be requested first, or there would be no stored article to take.
        article = standIn.graph.get(TacoArticlesDataStore.class).getObjectObservable(NEWS).blockingGet().get(0);
        // The article's table id must parse as a long; with the ARTICLE_ prefix it keys the
        // processing cache checked at the end.
        tableId = new CompositeId(Long.parseLong(article.getTableId()), "ARTICLE_");
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    /** Receives the bus events, as the article screen does. */
    public static class DoneListener {
        /**
         * Null until the done event is delivered; the polling loop stops once it is set.
         */
        ContentJobProcessDoneEvent done;

        @Subscribe
        public void onContentProcessed(ContentJobProcessDoneEvent event) {
            done = event;
        }
    }

    @Test
    public void theContentJobDownloadsAnArticleStoresItsContentForOfflineReading() throws InterruptedException {
        DoneListener listener = new DoneListener();
        // Subscribes on the logger singleton's bus, where the job's done event is posted.
        LoggerSingleton.INSTANCE.getLogger().register(listener);
        // Pre-increments the shared static priority counter, and the job takes the new value.
        ArticleContentProcessorJob job = new ArticleContentProcessorJob(++Priority.dynamicVeryHigh, NEWS,
                article.getArticleId(), tableId, false);
        standIn.graph.get(TMJobManager.class).addJobInBackground(job);
        // Polls up to 200 times at 50 ms, about ten seconds, idling the main looper each turn so
        // anything the job posted there gets to run.
        for (int i = 0; i < 200 && listener.done == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Unregistered before the checks, so later events cannot replace the one captured.
        LoggerSingleton.INSTANCE.getLogger().unregister(listener);
        // The server is stopped before the stored content is read back below.
        standIn.stop();

        // If no event came within the polling, done is still null and this line fails the test.
        assertEquals(article.getArticleId(), listener.done.getArticleId());
        assertFalse(listener.done.isParsingError());

        List<Content> content = standIn.graph.get(ArticleContentDataStore.class)
                .getObjectObservable(TopicArticleKey.create(NEWS, article.getArticleId())).blockingGet();

        // Four blocks are stored: the first an image with its caption, the second the opening
        // paragraph.
        assertEquals(4, content.size());
        assertTrue(ContentType.IMAGE.isContentType(content.get(0).getContentType()));
        assertEquals("The new bridge at dusk", content.get(0).getCaption());
        assertTrue(ContentType.PARAGRAPH.isContentType(content.get(1).getContentType()));
        assertEquals("A new footbridge across Cardiff Bay opened to the public on Wednesday morning.", content.get(1).getText());
        // the downloaded copy is dropped from the processing cache once stored
        assertTrue(!standIn.graph.get(ArticleCache.class).exists(
                standIn.graph.get(MirrorDatabaseHelper.class).getReadableDatabase(), tableId.prefixed_id));
    }

    @Test
    public void aMissingArticleGivesContentNotFound() {
        // The request's result is read as a Throwable, so the missing article comes back as a
        // value, not as a failed stream.
        Throwable error = standIn.graph.get(ArticleRequestManager.class).requestArticle(NEWS, "9999", tableId).blockingGet();

        // The message shows what arrived if the check fails, and reads null if nothing did.
        assertTrue(String.valueOf(error), error instanceof ContentNotFoundException);
    }
}
