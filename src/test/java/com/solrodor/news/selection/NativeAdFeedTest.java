package com.solrodor.news.selection;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.solrodor.news.ProgramStart;
import com.solrodor.news.base.teaser.selection.TopicArticlesFragment;
import com.solrodor.news.feed.item.FeedItem;
import com.solrodor.news.ui.topic.detail.TopicDetailActivity;
import com.walesonline.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 13, native ads in the feed: a topic whose ad unit the ads stand-in fills shows the native ad
 * at the topic's first ad position; a topic whose unit it does not know shows its articles alone.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAdFeedTest {

    private final ProgramStart host = new ProgramStart();
    private Activity main;

    @Before
    public void setUp() throws Exception {
        host.serve(0);
        main = ProgramStart.startToMainScreen();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private static List<String> text(Activity activity) {
        return ProgramStart.visibleText(activity.getWindow().getDecorView());
    }

    private static List<FeedItem> items(Activity page) {
        TopicArticlesFragment feed = (TopicArticlesFragment) ((TopicDetailActivity) page)
                .getSupportFragmentManager().findFragmentByTag("topic_articles");
        return feed == null || feed.adapter == null ? java.util.Collections.emptyList() : feed.getTeaserItems();
    }

    @Test
    public void feedShowsTheNativeAdWhereTheLoaderPlacesIt() {
        // Top Stories: unit /news/top, first ad at 3, three articles.
        Activity page = ProgramStart.start(TopicDetailActivity.createIntent(main, "topStories", "Top Stories"));
        ProgramStart.await("the native ad in the feed", () -> items(page).size() == 4);
        List<FeedItem> items = items(page);
        assertTrue(items.get(2) instanceof FeedItem.NativeAdvert);
        assertEquals("Stand-in native ad", ((FeedItem.NativeAdvert) items.get(2)).getNativeAd().getHeadline());

        RecyclerView list = page.findViewById(R.id.open_taco_card_content_RecyclerView);
        list.scrollToPosition(2);
        ProgramStart.await("the ad card", () -> text(page).contains("Stand-in native ad"));
        assertTrue(text(page).contains("Stand-in Advertiser"));
        assertTrue(text(page).contains("Learn more"));
    }

    @Test
    public void feedHasNoAdForAnUnknownUnit() {
        // News: unit /news/news, which the stand-in does not fill; three articles, first ad at 3.
        Activity page = ProgramStart.start(TopicDetailActivity.createIntent(main, "news", "News"));
        ProgramStart.await("the news feed", () -> text(page).contains("Christmas lights switched on in the city centre"));
        ProgramStart.await("the feed settled", () -> items(page).size() == 3);
        for (FeedItem item : items(page)) {
            assertFalse(item instanceof FeedItem.NativeAdvert);
        }
        assertFalse(text(page).contains("Stand-in native ad"));
    }
}
