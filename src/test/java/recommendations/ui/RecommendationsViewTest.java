package recommendations.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.gridlayout.widget.GridLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.recommendations.RecommendationsAnalytics;
import app.recommendations.RecommendationsConfig;
import app.recommendations.RecommendationsInitializer;
import app.recommendations.ViewIds;
import app.teaser.IdResources;
import app.teaser.TeaserConfig2;
import app.util.PlaceholderLogo;
import app.util.SchedulerProvider;
import io.reactivex.Single;
import recommendations.data.Recommendation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Job 25: recommendations under an article, as cards that open the chosen article. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RecommendationsViewTest {

    private final List<String> events = new ArrayList<>();
    private final List<Recommendation> found = new ArrayList<>();
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        for (int i = 1; i <= 5; i++) {
            found.add(new Recommendation("Title " + i, "Headline " + i, Arrays.asList("Weather", "Travel"),
                    "https://news.example/weather/story-" + i, "Lead", false, i == 2 ? "opinion" : "news", 0L,
                    new Recommendation.Image("", "", "")));
        }
        TeaserConfig2.setConfig(new TeaserConfig2.Config(() -> false,
                new PlaceholderLogo(new android.graphics.drawable.ColorDrawable(0xFF000000)), true));
        RecommendationsInitializer.initialize(new RecommendationsConfig(
                articleUrl -> Single.just(articleUrl.endsWith("none") ? Collections.emptyList() : found),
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
                activity -> articleId -> events.add("open " + articleId),
                url -> url.substring(url.lastIndexOf('-') + 1)));
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(com.walesonline.R.style.Theme_MaterialComponents_Light_NoActionBar);
        activity = controller.setup().get();
    }

    @Test
    public void showsRecommendationsUnderAnArticleAndOpensOne() {
        RecommendationsView view = new RecommendationsView(activity);
        activity.setContentView(view);
        view.loadRecommendations("https://news.example/weather/storm");
        shadowOf(Looper.getMainLooper()).idle();

        GridLayout grid = view.findViewById(ViewIds.recommendations_container);
        // a 2 x 2 grid holds the first four
        assertEquals(4, grid.getChildCount());
        assertEquals(View.GONE, view.findViewById(ViewIds.recommendations_loading_progressbar).getVisibility());
        TextView headline = grid.getChildAt(1).findViewById(IdResources.vertical_teaser_headline);
        assertEquals("Headline 2", headline.getText().toString());
        TextView flag = grid.getChildAt(1).findViewById(IdResources.vertical_teaser_flag);
        assertEquals("Opinion", flag.getText().toString());
        TextView tag = grid.getChildAt(0).findViewById(IdResources.vertical_teaser_tag);
        assertEquals("Weather", tag.getText().toString());

        grid.getChildAt(2).performClick();
        assertEquals(Arrays.asList("shown", "open 3", "selected 3"), events);
    }

    @Test
    public void hidesWithoutRecommendationsOrArticle() {
        RecommendationsView none = new RecommendationsView(activity);
        activity.setContentView(none);
        none.loadRecommendations("https://news.example/weather/none");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, none.getVisibility());

        RecommendationsView noArticle = new RecommendationsView(activity);
        noArticle.loadRecommendations(null);
        assertEquals(View.GONE, noArticle.getVisibility());
    }
}
