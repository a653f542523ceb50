/*
 * Opens topic pages from the main screen that the rule prepares and reads their feed items until
 * the expected count arrives. The ads source used here fills the Top Stories unit, so its three
 * articles become four items with the native ad third. The News unit is not filled, so it keeps
 * its three articles. A third test calls TeaserListAdvertMerger directly: first with an empty
 * result, then with the loaded articles. The ad must appear in the loaded result.
 */
package com.solrodor.news.selection;

import androidx.recyclerview.widget.RecyclerView;

import com.solrodor.library.ObjectGraph;
import com.solrodor.library.data.cache.dbcache.dbhelper.TacoHelper;
import com.solrodor.library.data.cache.dbcache.dbhelper.articles.ArticleHelper;
import com.solrodor.library.data.data.Taco;
import com.solrodor.news.ProgramStart;
import com.solrodor.news.analytics.SessionComponent;
import com.solrodor.news.feed.item.FeedItem;
import com.solrodor.news.ui.topic.detail.TopicDetailActivity;
import com.walesonline.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import io.reactivex.observers.TestObserver;
import io.reactivex.schedulers.Schedulers;

import static com.solrodor.news.ProgramStart.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Native ads in the feed: a topic whose ad unit the ads stand-in fills shows the native ad
 * at the topic's first ad position; a topic whose unit it does not know shows its articles alone.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAdFeedTest {

    /**
     * The rule brings the program to its main screen before each test; host.main() is that screen.
     */
    @Rule
    public final ProgramStart host = ProgramStart.atMainScreen();

    @Test
    public void feedShowsTheNativeAdWhereTheLoaderPlacesIt() {
        // Top Stories: unit /news/top, first ad at 3, three articles.
        TopicDetailActivity page = (TopicDetailActivity) ProgramStart.start(TopicDetailActivity.createIntent(host.main(), "sections_topStories", "Top Stories"));
        // Four items are the three articles plus the ad.
        ProgramStart.await("the native ad in the feed", () -> ProgramStart.feedItems(page).size() == 4);
        List<FeedItem> items = ProgramStart.feedItems(page);
        // First ad position 3, counted from one, is index 2: article, article, ad, article.
        assertTrue(items.get(2) instanceof FeedItem.NativeAdvert);
        assertEquals("Stand-in native ad", ((FeedItem.NativeAdvert) items.get(2)).getNativeAd().getHeadline());

        RecyclerView list = page.findViewById(R.id.open_taco_card_content_RecyclerView);
        // Scrolling makes the ad's card bound, so its headline, advertiser and call to action show
        // in the page's text.
        list.scrollToPosition(2);
        ProgramStart.await("the ad card", () -> text(page).contains("Stand-in native ad"));
        assertTrue(text(page).contains("Stand-in Advertiser"));
        assertTrue(text(page).contains("Learn more"));
    }

    @Test
    public void feedHasNoAdForAnUnknownUnit() {
        // News: unit /news/news, which the stand-in does not fill; three articles, first ad at 3.
        TopicDetailActivity page = (TopicDetailActivity) ProgramStart.start(TopicDetailActivity.createIntent(host.main(), "sections_news", "News"));
        // Three items, the articles alone; with no fill the ad slot is dropped, not left empty.
        ProgramStart.await("the news feed", () -> ProgramStart.feedItems(page).size() == 3);
        for (FeedItem item : ProgramStart.feedItems(page)) {
            assertFalse(item instanceof FeedItem.NativeAdvert);
        }
        assertFalse(text(page).contains("Stand-in native ad"));
    }

    @Test
    public void aFeedReadEmptyWhileLoadingGetsItsAdOnceLoaded() {
        // A topic's list is read empty while its feed loads, then with its articles (the presenter's results).
        ObjectGraph graph = new ObjectGraph();
        Taco taco = graph.get(TacoHelper.class).getTaco("sections_topStories");
        // Waits until the topic's three articles are stored, so the articles converted below are
        // complete.
        ProgramStart.await("the stored feed", () -> graph.get(ArticleHelper.class).getByTopic(taco.getKey(), 3).size() == 3);
        List<FeedItem> articles = TacoTeaserPresenter.toTeaserItems(graph.get(ArticleHelper.class).getByTopic(taco.getKey(), 3)).blockingGet();
        TeaserListAdvertMerger merger = new TeaserListAdvertMerger(graph.get(TeaserListAdvertMerger.AdLoaderFactory.class),
                graph.get(SessionComponent.class), Schedulers.io());

        // An empty result first, as the presenter gives while the feed loads; blockingSubscribe
        // lets it complete before the loaded one.
        merger.addAdverts(TacoTeaserPresenter.RefreshResult.of(taco)).blockingSubscribe();
        TestObserver<TacoTeaserPresenter.RefreshResult> loaded = merger.addAdverts(TacoTeaserPresenter.RefreshResult.of(taco, articles)).test();
        // The result is taken from the last emission, where the ad has joined the three articles.
        ProgramStart.await("the ad in the loaded feed", () -> loaded.values().size() > 0
                && loaded.values().get(loaded.values().size() - 1).teaserItems.size() == 4);
        assertTrue(loaded.values().get(loaded.values().size() - 1).teaserItems.get(2) instanceof FeedItem.NativeAdvert);
    }
}
