package com.solrodor.news.ui.article;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import adserver.optout.ParameterManager;
import app.ad.readtop.AdContainer;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.solrodor.library.ObjectGraph;
import com.solrodor.library.data.data.ArticleUi;
import com.solrodor.news.ProgramStart;
import com.solrodor.news.privacy.PrivacyManager;
import com.solrodor.news.utils.AdvertisingIdHelper;
import com.solrodor.news.ui.article.fragment.ArticleDetailFragment;
import com.solrodor.news.ui.article.pager.ArticleDetailActivity;
import com.solrodor.news.ui.article.single.SingleArticleActivity;
import com.walesonline.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.StubServer;
import stubs.ads.AdServerStub;
import tv.melsadex.sdk.adContent.AdTestSetup;
import tv.melsadex.sdk.adContent.container.VideoAdContent;
import tv.melsadex.sdk.adContent.views.AbstractAdContentView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ads of an article as the program opens it: the banner and the MPU (Google Mobile Ads
 * stand-in) where the article's list places them, and the in-read video ad of the app's own ad SDK
 * (ad-server stand-in on the port of the app's setting) in the article the gate selects.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleAdsTest {

    private static final String FOOTBRIDGE = "A new footbridge across Cardiff Bay opened to the public on Wednesday morning.";

    private final ProgramStart host = new ProgramStart();

    @Before
    public void setUp() throws Exception {
        host.serve(0);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The topic feed's first story opened as a reader opens it: its teaser, then the pager. */
    private static ActivityController<ArticleDetailActivity> openFromTheFeed() {
        Activity main = ProgramStart.startToMainScreen();
        View card = ProgramStart.awaitInShownTopic(main, "New footbridge opens across Cardiff Bay");
        while (!card.hasOnClickListeners()) {
            card = (View) card.getParent();
        }
        card.performClick();
        Intent opened = ProgramStart.awaitNextStarted();
        return Robolectric.buildActivity(ArticleDetailActivity.class, opened).setup();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The content list of the article with this id, among the pages the pager has made. */
    private static RecyclerView list(FragmentActivity screen, String articleId) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ArticleDetailFragment && fragment.getView() != null
                    && articleId.equals(((ArticleUi) fragment.getArguments().getParcelable("ARTICLE_KEY")).getArticleId())) {
                return fragment.getView().findViewById(R.id.article_content_recycle_view);
            }
        }
        return null;
    }

    /** Each row of the list, scrolled to in turn: "banner", "mpu", "video ad", or its first text. */
    private static List<String> rows(RecyclerView list, List<PublisherAdView> ads) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            View row = holder == null ? null : holder.itemView;
            PublisherAdView ad = row == null ? null : find(row, PublisherAdView.class);
            TextView text = row == null ? null : find(row, TextView.class);
            if (ad != null) {
                ads.add(ad);
                rows.add(ad.getAdSize() == AdSize.BANNER ? "banner" : "mpu");
            } else if (row != null && find(row, AbstractAdContentView.class) != null) {
                rows.add("video ad");
            } else {
                rows.add(text == null ? "" : text.getText().toString());
            }
        }
        list.scrollToPosition(0);
        return rows;
    }

    @Test
    public void articleShowsItsBannerAndMpuWithTheRequestNonPersonalisedWhenRefused() {
        // What the privacy setup's personalised-ads switch stores when it is turned off.
        new ObjectGraph().get(PrivacyManager.class).setPersonalisationEnabled(false);
        FragmentActivity pager = openFromTheFeed().get();

        List<PublisherAdView> ads = new ArrayList<>();
        List<String>[] rows = new List[1];
        ProgramStart.await("the banner and the MPU", () -> {
            RecyclerView list = list(pager, "1001");
            ads.clear();
            // A scan that the article's text or an ad came into halfway (the list grew) shows two lists at once.
            int size = list == null ? 0 : list.getAdapter().getItemCount();
            rows[0] = list == null ? new ArrayList<>() : rows(list, ads);
            return rows[0].contains("banner") && rows[0].contains("mpu") && rows[0].contains(FOOTBRIDGE)
                    && size == list.getAdapter().getItemCount();
        });
        // The banner under the lead, the MPU after the article's text.
        List<String> order = rows[0];
        assertTrue(order.toString(), order.indexOf("banner") < order.indexOf(FOOTBRIDGE));
        assertTrue(order.toString(), order.indexOf(FOOTBRIDGE) < order.indexOf("mpu"));
        assertEquals(order.toString(), 1, order.stream().filter("banner"::equals).count());
        for (PublisherAdView ad : ads) {
            assertEquals("/news/top", ad.getAdUnitId());
            assertEquals("1", ad.getSentRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        }
    }

    @Test
    public void unknownAdUnitLeavesNoAdAndTheArticleWhole() {
        // Opened by id, the screen has no topic of its own: the ad unit is the setting's default,
        // which the ad server does not know.
        Activity article = ProgramStart.start(
                SingleArticleActivity.createIntentForId(RuntimeEnvironment.getApplication(), "1003"));
        List<String>[] rows = new List[1];
        ProgramStart.await("the article", () -> {
            RecyclerView list = list((FragmentActivity) article, "1003");
            rows[0] = list == null ? new ArrayList<>() : rows(list, new ArrayList<>());
            return rows[0].stream().anyMatch(row -> row.startsWith("The market hall"));
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        List<PublisherAdView> ads = new ArrayList<>();
        List<String> after = rows(list((FragmentActivity) article, "1003"), ads);
        assertTrue(after.toString(), ads.isEmpty());
        assertTrue(after.toString(), after.contains(
                "Stallholders at Swansea Market have agreed to stay open later in the run-up to Christmas."));
    }

    /** The video ad of the list's open ad row (the list scrolled to it), or null. */
    private static VideoAdContent adInRow(RecyclerView list) {
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        AbstractAdContentView row = find(list, AbstractAdContentView.class);
        if (row == null || row.getHeight() <= 1 || !(row.getLayoutListener() instanceof AdContainer)) {
            return null;
        }
        return (VideoAdContent) ((AdContainer) row.getLayoutListener()).getAdContent();
    }

    @Test
    public void selectedArticleShowsTheInReadAdAndLeavingPausesAndCleansIt() throws Exception {
        AdServerStub adServer = AdTestSetup.startServer(RuntimeEnvironment.getApplication(), Uri.parse(
                RuntimeEnvironment.getApplication().getString(R.string.melsadex_base_url)).getPort());
        try {
            // Frames only as looper time passes, so that the ad's 15 s of animations do not run at once.
            ShadowChoreographer.setPaused(true);
            ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
            ActivityController<ArticleDetailActivity> screen = openFromTheFeed();
            // The first article the pager shows is the gate's first pick; the next page, made
            // beside it, is not picked.
            for (int i = 0; i < 1500 && !tracked(adServer).contains("start"); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                Thread.sleep(10);
            }
            // The player starts, is paused while the row expands, and plays again once the open row is laid out anew.
            VideoAdContent ad = null;
            for (int i = 0; i < 200 && ((ad = adInRow(list(screen.get(), "1001"))) == null || !ad.getVideoPlayer().isPlaying()); i++) {
                Thread.sleep(10);
            }
            assertTrue(tracked(adServer).toString(), ad != null && ad.getVideoPlayer().isPlaying());
            assertEquals(null, find(list(screen.get(), "1002"), AbstractAdContentView.class));
            assertEquals(1, adServer.received().stream().filter(r -> r.path.equals("/rich/inread-video")).count());
            // The device's advertising id, as the program's own fetch got it too (no test set one).
            assertEquals(new ObjectGraph().get(AdvertisingIdHelper.class).getIdSubject().getValue(), ParameterManager.advertisingId);

            screen.pause();
            assertFalse(ad.getVideoPlayer().isPlaying());
            screen.stop().destroy();
            assertEquals(null, ad.getVideoPlayer());
        } finally {
            adServer.stop();
        }
    }

    private static List<String> tracked(AdServerStub server) {
        List<String> hits = new ArrayList<>();
        for (StubServer.Request hit : server.trackHits()) {
            hits.add(hit.query.get("e"));
        }
        return hits;
    }
}
