/*
 * Builds an AppCompatActivity with a Material theme and starts FeaturesServer on the port of the
 * configured recommendations URL. Recommendations are fetched through TaboolaApi.Impl and bound
 * into TaboolaContainerView's grid of cards. The first test checks the cards' texts and click, the
 * requests the server received, and the visibility notice. It then rebinds with two, zero and all
 * recommendations. The second test checks that a tap on a card with nothing bound reaches no
 * listener.
 */
package app.taboola.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.gridlayout.widget.GridLayout;

import com.jaltevio.taboola.data.TaboolaApi;
import com.jaltevio.taboola.data.TaboolaRecommendation;
import com.jaltevio.taboola.data.network.TaboolaRemoteService;

import java.util.ArrayList;
import java.util.List;

import app.taboola.R;
import app.taboola.TaboolaConfig;
import app.util.ValueHolder;
import stubs.StubServer;
import stubs.features.FeaturesServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Taboola recommendations under an article, fetched from the feed the settings name, and the visibility notice. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class TaboolaContainerViewTest {

    private FeaturesServer server;
    private AppCompatActivity activity;

    @Before
    public void setUp() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set on the activity before setup() runs its creation, so the views inflated
        // afterwards use it.
        controller.get().setTheme(com.walesonline.R.style.Theme_MaterialComponents_Light_NoActionBar);
        activity = controller.setup().get();
        // the stand-in listens where the app's setting says the feed is
        server = new FeaturesServer();
        server.start(Uri.parse(activity.getString(R.string.taboola_recommendations_url)).getPort());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTaboolaRecommendationsAndNotifiesTheyWereSeen() {
        // A single api instance serves the fetch, the config and the notice; it is built on a
        // cache directory and a ValueHolder using the system clock.
        TaboolaApi api = new TaboolaApi.Impl(new TaboolaRemoteService(activity.getCacheDir()).create(),
                new ValueHolder<>(new ValueHolder.Clock.SystemClock()));
        // key-1 and newsdesk reappear below as the request's app.apikey parameter and as a path
        // segment.
        TaboolaConfig.initialize(activity, new TaboolaConfig.Config(true, "key-1", "newsdesk", "device-1"), api);
        String article = "https://news.example/weather/storm";

        // blockingGet waits on the test thread, so the whole list is present before binding.
        List<TaboolaRecommendation> recommendations = api.getRecommendation(article).blockingGet();
        TaboolaContainerView container = new TaboolaContainerView(activity);
        List<String> clicked = new ArrayList<>();
        container.setClickLinkListener(clicked::add);
        container.bindRecommendations(recommendations);

        assertEquals(View.VISIBLE, container.getVisibility());
        GridLayout grid = container.findViewById(R.id.taboola_cards_container);
        // Four cards show the first four recommendations in order, so the feed must supply at
        // least four.
        assertEquals(4, grid.getChildCount());
        for (int i = 0; i < 4; i++) {
            View card = grid.getChildAt(i);
            assertEquals(View.VISIBLE, card.getVisibility());
            assertEquals(recommendations.get(i).getName(),
                    ((TextView) card.findViewById(R.id.taboola_description)).getText().toString());
            assertEquals(recommendations.get(i).getBranding(),
                    ((TextView) card.findViewById(R.id.taboola_branding)).getText().toString());
        }
        // Tapping the fourth card hands that recommendation's URL to the click listener.
        grid.getChildAt(3).performClick();
        assertEquals(recommendations.get(3).getUrl(), clicked.get(0));

        // blockingAwait returns only after the notice request has completed, so the server's
        // records are complete below.
        api.notifyVisible(article).blockingAwait();
        // one request for the feed (the notice reuses its response), then the notice naming it (the stand-in, which
        // serves the content too, may have had the application's own requests besides)
        List<StubServer.Request> received = new ArrayList<>();
        server.received().stream().filter(r -> r.path.startsWith("/taboola/")).forEach(received::add);
        assertEquals(2, received.size());
        assertEquals("/taboola/newsdesk/recommendations.get", received.get(0).path);
        // The article URL is sent as source.url and the key as app.apikey.
        assertEquals(article, received.get(0).query.get("source.url"));
        assertEquals("key-1", received.get(0).query.get("app.apikey"));
        // The notice is checked through visibleResponses: it holds one entry, and that entry
        // begins with the publisher name and a dash.
        assertEquals(1, server.visibleResponses().size());
        assertTrue(server.visibleResponses().get(0).startsWith("newsdesk-"));

        // fewer recommendations than cards: the rest are hidden; none: the container hides
        container.bindRecommendations(recommendations.subList(0, 2));
        assertEquals(View.GONE, grid.getChildAt(2).getVisibility());
        container.bindRecommendations(new ArrayList<>());
        assertEquals(View.GONE, container.getVisibility());
        // recommendations again: the container takes its full size back
        container.bindRecommendations(recommendations);
        assertEquals(View.VISIBLE, container.getVisibility());
        // Full size means MATCH_PARENT width and WRAP_CONTENT height in the container's layout
        // params.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, container.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, container.getLayoutParams().height);
    }

    @Test
    public void aCardTappedBeforeItsRecommendationArrivesOpensNothing() {
        // A freshly built container has its cards but no recommendation bound to any of them.
        TaboolaContainerView container = new TaboolaContainerView(activity);
        List<String> clicked = new ArrayList<>();
        container.setClickLinkListener(clicked::add);

        ((GridLayout) container.findViewById(R.id.taboola_cards_container)).getChildAt(0).performClick();

        // The listener must not be called at all, not even with a null or empty URL.
        assertTrue(clicked.isEmpty());
    }
}
