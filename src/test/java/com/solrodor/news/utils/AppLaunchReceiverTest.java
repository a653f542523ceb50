/*
 * Robolectric test that the clean-database broadcast empties the article cache and starts
 * SplashActivity. It serves the host, reaches the main screen and opens the media article so that
 * ArticleHelper has rows. It then checks that the receiver is exported, sends the package-targeted
 * broadcast and idles the main looper. Only after that does it read the empty table and the next
 * started activity.
 */
package com.solrodor.news.utils;

import android.content.Intent;
import android.os.Looper;

import com.solrodor.library.ObjectGraph;
import com.solrodor.library.data.cache.dbcache.dbhelper.articles.ArticleHelper;
import com.solrodor.news.ProgramStart;
import com.solrodor.news.ui.MediaArticle;
import com.solrodor.news.ui.splash.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The clean-database broadcast empties the article cache and starts the launcher again.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLaunchReceiverTest {

    private final ProgramStart host = new ProgramStart();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void cleanDatabaseEmptiesTheCacheAndRestarts() throws Exception {
        // The host is served inside the test rather than in a setUp method, and tearDown stops it.
        host.serve(0);
        ProgramStart.startToMainScreen();
        // The reader opens an article, which the cache keeps.
        MediaArticle.open();
        ArticleHelper articles = new ObjectGraph().get(ArticleHelper.class);
        // Rows arrive asynchronously, so the count is polled; any count above zero is enough.
        ProgramStart.await("the feed's articles in the cache", () -> articles.countRows() > 0);

        // The request comes from outside the app (another app, the shell): the receiver takes it.
        Intent clean = new Intent("com.solrodor.news.CLEAN_DATABASE_ACTION")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first receiver found for the action must be exported, so that a sender outside the
        // app can reach it.
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager()
                .queryBroadcastReceivers(clean, 0).get(0).activityInfo.exported);
        RuntimeEnvironment.getApplication().sendBroadcast(clean);
        // Idling the main looper runs the receiver, so the clear and the restart are both done
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0L, articles.countRows());
        assertEquals(SplashActivity.class.getName(), ProgramStart.awaitNextStarted().getComponent().getClassName());
    }
}
