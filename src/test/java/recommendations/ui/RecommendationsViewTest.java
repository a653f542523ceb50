package recommendations.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.gridlayout.widget.GridLayout;

import com.alsazo.remote.RemoteService;
import com.solrodor.library.data.network.RecommendationsRequest;
import com.solrodor.library.utils.ArticleUrlParser;
import com.solrodor.news.MirrorApp;
import com.solrodor.news.recommendations.RecommendationNavigator;
import com.solrodor.news.recommendations.RecommendationRepository;
import com.solrodor.news.ui.article.single.SingleArticleActivity;
import com.walesonline.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.recommendations.RecommendationsAnalytics;
import app.recommendations.RecommendationsConfig;
import app.recommendations.RecommendationsInitializer;
import app.recommendations.ViewIds;
import app.teaser.IdResources;
import app.util.SchedulerProvider;
import stubs.features.FeaturesServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Recommendations under an article, as cards that open the chosen article; the items come
 * from the recommendations stand-in through RecommendationRepository and RecommendationsRequest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RecommendationsViewTest {

    /**
     * Analytics calls in the order they arrive; the first test compares the whole list, so an
     * extra or repeated event fails it.
     */
    private final List<String> events = new ArrayList<>();
    private FeaturesServer server;
    private AppCompatActivity activity;
    private String article;

    @Before
    public void setUp() throws IOException {
        server = new FeaturesServer();
        server.start(0);
        article = server.baseUrl() + "news/new-footbridge-opens-across-cardiff-bay-1001";
        // MirrorApp's set-up registers the teaser config and its own recommendations config first.
        ((MirrorApp) RuntimeEnvironment.getApplication()).getSetupCompletable().blockingAwait();
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set on the controller's activity before setup() creates it, so the views it
        // later holds are inflated under that theme.
        controller.get().setTheme(com.walesonline.R.style.Theme_MaterialComponents_Light_NoActionBar);
        activity = controller.setup().get();
        // RemoteService must be initialised here, because RemoteService.create() is called inside
        // the arguments of the next statement.
        RemoteService.init(new RemoteService.Config(server.baseUrl(), activity.getCacheDir(), "news", "1.0.0", "news-test"));
        // The parser lambda turns a card's article URL into the id used in the events and the
        // intent, which is how clicking the second card yields "selected 1004" and the extra
        // "1004".
        RecommendationsInitializer.initialize(new RecommendationsConfig(
                new RecommendationRepository(new RecommendationsRequest(RemoteService.create(),
                        activity.getString(R.string.recommendations_url))),
                new SchedulerProvider.DefaultSchedulerProvider(),
                new RecommendationsAnalytics() {
                    @Override
                    public void onRecommendationsShown() {
                        events.add("shown");
                    }

                    @Override
                    public void onArticleSelected(String articleId) {
                        events.add("selected " + articleId);
                    }
                },
                RecommendationNavigator::new,
                url -> new ArticleUrlParser(url).parse()));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A fresh view is made on every call, so a second load in one test checks the repository's
     * cache and not state left in an earlier view.
     */
    private RecommendationsView load(String articleUrl) {
        RecommendationsView view = new RecommendationsView(activity);
        activity.setContentView(view);
        view.loadRecommendations(articleUrl);
        // Idling the main looper runs the posted work that fills or hides the view, so the
        // assertions see the finished result.
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    @Test
    public void showsRecommendationsUnderAnArticleAndOpensOne() {
        RecommendationsView view = load(article);

        // The first request recorded is the recommendations call, carrying the full article URL as
        // its url parameter.
        assertEquals("/recommendations", server.received().get(0).path);
        assertEquals(article, server.received().get(0).query.get("url"));
        GridLayout grid = view.findViewById(ViewIds.recommendations_container);
        // the content stand-in's articles sharing a tag with it, newest first
        assertEquals(2, grid.getChildCount());
        assertEquals(View.GONE, view.findViewById(ViewIds.recommendations_loading_progressbar).getVisibility());
        TextView headline = grid.getChildAt(0).findViewById(IdResources.vertical_teaser_headline);
        assertEquals("Late try seals home win in the rain", headline.getText().toString());
        TextView tag = grid.getChildAt(1).findViewById(IdResources.vertical_teaser_tag);
        assertEquals("Cardiff", tag.getText().toString());

        // The second card is the one for article 1004; the click must add only "selected 1004"
        // after "shown", and start SingleArticleActivity with that id.
        grid.getChildAt(1).performClick();
        assertEquals(Arrays.asList("shown", "selected 1004"), events);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(SingleArticleActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1004", opened.getStringExtra("article_id"));

        // a second view under the same article is served from the cache
        RecommendationsView again = load(article);
        // Two loads of the same article produced a single recommendations request, so the second
        // grid of two cards came from the cache.
        assertEquals(1, server.received().stream().filter(r -> r.path.equals("/recommendations")).count());
        assertEquals(2, ((GridLayout) again.findViewById(ViewIds.recommendations_container)).getChildCount());
    }

    @Test
    public void hidesWithoutRecommendationsAndAsksAgainNextTime() {
        // This article's answer has no recommendations, so each load hides the view.
        String lone = server.baseUrl() + "news/thursday-briefing-2101";
        assertEquals(View.GONE, load(lone).getVisibility());
        assertEquals(View.GONE, load(lone).getVisibility());
        // an empty answer is not cached
        assertEquals(2, server.received().size());

        // With the server stopped, the request for another article cannot be answered, and that
        // view must be hidden too.
        server.stop();
        assertEquals(View.GONE, load(server.baseUrl() + "news/swansea-market-stalls-to-stay-open-later-before-christmas-1003").getVisibility());

        // This view is never put in the activity and the looper is not idled, so it must already
        // be hidden when loadRecommendations(null) returns.
        RecommendationsView noArticle = new RecommendationsView(activity);
        noArticle.loadRecommendations(null);
        assertEquals(View.GONE, noArticle.getVisibility());
    }
}
