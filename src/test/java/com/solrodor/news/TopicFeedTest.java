package com.solrodor.news;

import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import app.teaser.IdResources;
import app.teaser.TeaserCardView;

import com.solrodor.library.data.network.topic.TopicLocker;
import com.solrodor.news.ui.topic.main.activity.MainMirrorActivity;
import com.walesonline.R;

import discover.data.DiscoverItem;
import discover.ui.DiscoverSetup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.lang.reflect.Field;

import static com.solrodor.news.ProgramStart.awaitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The main screen's topic feed, reached from the launcher: the configuration's selected topics as
 * pages, each topic's teasers (title, image placeholder, tag), swiping between topics, a podcast
 * topic's episodes, and refreshing (the refresh action and pull to refresh) bringing in an article
 * the stand-in published since.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicFeedTest {

    @Rule
    public final ProgramStart host = ProgramStart.atMainScreen();

    @Test
    public void showsTheSelectedTopicsAndTheirTeasers() {
        awaitText(host.main(), "Top Stories");
        awaitText(host.main(), "News");
        String title = "New footbridge opens across Cardiff Bay";
        awaitText(host.main(), title);
        View card = ProgramStart.findText(host.main().getWindow().getDecorView(), title);
        while (!(card instanceof TeaserCardView)) {
            card = (View) card.getParent();
        }
        assertEquals("Cardiff", ((TextView) card.findViewById(IdResources.vertical_teaser_tag)).getText().toString());
        ImageView image = card.findViewById(IdResources.vertical_teaser_image);
        assertTrue(image.isShown());
        assertNotNull(image.getDrawable());

        // Swiping to the next topic opens it.
        ViewPager pager = host.main().findViewById(R.id.topics_pager_root);
        pager.setCurrentItem(1);
        TopicLocker locker = host.main().getObjectGraph().get(TopicLocker.class);
        ProgramStart.await("the News topic opened", () -> "sections_news".equals(locker.getOpenedTopic()));
    }

    @Test
    public void podcastTopicShowsItsEpisodes() {
        awaitText(host.main(), "Top Stories");
        // The reader follows the podcast topic in discover.
        DiscoverSetup.INSTANCE.getConfig().getRepository()
                .updateTopic(new DiscoverItem.DiscoverTopicItem("Morning Briefing", "podcasts_morning-briefing", "", true))
                .blockingAwait();
        awaitText(host.main(), "Morning Briefing");

        ViewPager pager = host.main().findViewById(R.id.topics_pager_root);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        awaitText(host.main(), "Thursday briefing");
    }

    private void publish(int id, String title) {
        host.content.publish("{\"id\": " + id + ", \"topics\": [\"topStories\"], \"type\": \"news\", \"title\": \"" + title + "\","
                + " \"leadText\": \"\", \"published\": \"2026-12-18T0" + (id % 10) + ":00:00Z\", \"modified\": \"2026-12-18T07:00:00Z\","
                + " \"authors\": [], \"tags\": [], \"body\": [\"" + title + ".\"], \"image\": {\"url\": \"images/articles/" + id + ".png\","
                + " \"caption\": \"\", \"credit\": \"\", \"width\": 1200, \"height\": 800}}");
    }

    /** The list keeps its place as articles come in above it; the button takes it to them. */
    private void showNewArticles() {
        View button = host.main().findViewById(R.id.main_new_articles);
        ProgramStart.await("the new articles button", button::isShown);
        button.performClick();
    }

    @Test
    public void refreshBringsInANewArticle() throws Exception {
        awaitText(host.main(), "New footbridge opens across Cardiff Bay");
        publish(1005, "Ferry service returns to the bay");
        MenuItem refresh = new RoboMenuItem(R.id.action_refresh);
        assertTrue(host.main().onOptionsItemSelected(refresh));
        showNewArticles();
        awaitText(host.main(), "Ferry service returns to the bay");

        publish(1006, "Bridge toll scrapped");
        // The end of the pull gesture: the layout hands the pull to the listener the list set.
        SwipeRefreshLayout swipe = host.main().findViewById(R.id.swipe_container);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        showNewArticles();
        awaitText(host.main(), "Bridge toll scrapped");
    }
}
