package com.solrodor.news.base.teaser.selection;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.teaser.IdResources;
import app.teaser.TeaserCardView;

import com.solrodor.news.ProgramStart;
import com.solrodor.news.ui.topic.detail.TopicDetailActivity;
import com.walesonline.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 11, the feed from the teaser list's side: a topic's teaser cards show each article's title,
 * an image placeholder and its first tag; pulling the list down brings in an article that the
 * stand-in published since.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicArticlesFeedTest {

    private final ProgramStart host = new ProgramStart();
    private Activity page;

    @Before
    public void setUp() throws Exception {
        host.serve(0);
        Activity main = ProgramStart.startToMainScreen();
        page = ProgramStart.start(TopicDetailActivity.createIntent(main, "news", "News"));
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private List<String> text() {
        return ProgramStart.visibleText(page.getWindow().getDecorView());
    }

    private TeaserCardView cardWithTitle(String title) {
        ProgramStart.await("a card titled " + title, () -> text().contains(title));
        View headline = findText(page.getWindow().getDecorView(), title);
        View card = headline;
        while (!(card instanceof TeaserCardView)) {
            card = (View) card.getParent();
        }
        return (TeaserCardView) card;
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void teasersShowTitleImageAndTag() {
        TeaserCardView card = cardWithTitle("Christmas lights switched on in the city centre");
        TextView tag = card.findViewById(IdResources.vertical_teaser_tag);
        assertEquals("Cardiff", tag.getText().toString());
        ImageView image = card.findViewById(IdResources.vertical_teaser_image);
        assertNotNull(image.getDrawable());
        assertEquals(View.VISIBLE, image.getVisibility());
    }

    @Test
    public void pullToRefreshBringsInANewArticle() throws Exception {
        cardWithTitle("New footbridge opens across Cardiff Bay");
        host.content.publish("{\"id\": 1007, \"topics\": [\"news\"], \"type\": \"news\","
                + " \"title\": \"Library reopens after repairs\", \"leadText\": \"Doors open again.\","
                + " \"published\": \"2026-12-18T09:00:00Z\", \"modified\": \"2026-12-18T09:00:00Z\","
                + " \"authors\": [], \"tags\": [{\"id\": 501, \"name\": \"Cardiff\"}], \"body\": [\"Open.\"]}");

        SwipeRefreshLayout swipe = page.findViewById(R.id.swipe_container);
        // The gesture's end: the layout hands the pull to the listener the list registered.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();

        cardWithTitle("Library reopens after repairs");
        assertTrue(text().contains("New footbridge opens across Cardiff Bay"));
    }
}
