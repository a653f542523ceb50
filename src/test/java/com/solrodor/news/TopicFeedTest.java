package com.solrodor.news;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.solrodor.library.data.network.topic.TopicLocker;
import com.solrodor.news.ui.topic.main.activity.MainMirrorActivity;
import com.walesonline.R;

import discover.data.DiscoverItem;
import discover.ui.DiscoverSetup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The main screen's topic feed, reached from the launcher: the configuration's selected topics as
 * pages, each topic's teasers, swiping between topics, a podcast topic's episodes, and refreshing
 * (the refresh action and pull to refresh) bringing in an article the stand-in published since.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicFeedTest {

    private final ProgramStart host = new ProgramStart();
    private MainMirrorActivity main;

    @Before
    public void setUp() throws Exception {
        host.serve(0);
        main = (MainMirrorActivity) ProgramStart.startToMainScreen();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private List<String> text() {
        return ProgramStart.visibleText(main.getWindow().getDecorView());
    }

    private void awaitText(String text) {
        try {
            ProgramStart.await("\"" + text + "\" on screen", () -> text().contains(text));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; on screen: " + text());
        }
    }

    @Test
    public void showsTheSelectedTopicsAndTheirTeasers() {
        awaitText("Top Stories");
        awaitText("News");
        awaitText("New footbridge opens across Cardiff Bay");

        // Swiping to the next topic opens it.
        ViewPager pager = main.findViewById(R.id.topics_pager_root);
        pager.setCurrentItem(1);
        TopicLocker locker = main.getObjectGraph().get(TopicLocker.class);
        ProgramStart.await("the News topic opened", () -> "news".equals(locker.getOpenedTopic()));
    }

    @Test
    public void podcastTopicShowsItsEpisodes() {
        awaitText("Top Stories");
        // The reader follows the podcast topic in discover.
        DiscoverSetup.INSTANCE.getConfig().getRepository()
                .updateTopic(new DiscoverItem.DiscoverTopicItem("Morning Briefing", "morning-briefing", "", true))
                .blockingAwait();
        awaitText("Morning Briefing");

        ViewPager pager = main.findViewById(R.id.topics_pager_root);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        awaitText("Thursday briefing");
    }

    @Test
    public void refreshBringsInANewArticle() {
        awaitText("New footbridge opens across Cardiff Bay");
        host.content.publish("{\"id\": 1005, \"topics\": [\"topStories\"], \"type\": \"news\","
                + " \"title\": \"Ferry service returns to the bay\", \"leadText\": \"Boats run again.\","
                + " \"published\": \"2026-12-18T07:00:00Z\", \"modified\": \"2026-12-18T07:00:00Z\","
                + " \"authors\": [], \"tags\": [], \"body\": [\"The ferry runs again.\"]}");

        MenuItem refresh = new RoboMenuItem(R.id.action_refresh);
        assertTrue(main.onOptionsItemSelected(refresh));
        awaitText("Ferry service returns to the bay");

        host.content.publish("{\"id\": 1006, \"topics\": [\"topStories\"], \"type\": \"news\","
                + " \"title\": \"Bridge toll scrapped\", \"leadText\": \"No more fees.\","
                + " \"published\": \"2026-12-18T08:00:00Z\", \"modified\": \"2026-12-18T08:00:00Z\","
                + " \"authors\": [], \"tags\": [], \"body\": [\"The toll is gone.\"]}");
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_container);
        assertEquals(View.VISIBLE, swipe.getVisibility());
        main.onRefresh();
        awaitText("Bridge toll scrapped");
    }
}
