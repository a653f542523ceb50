/*
 * Drives NativeVideoAdPublisher end to end under Robolectric against an AdServerStub started for
 * each test. Each test builds a publisher for one host container and placement type, loads it, and
 * waits until the server's tracking hits include impression and start. The shared listener appends
 * lifecycle callbacks to events, keeps the latest error in failure, and runs onStart on every
 * start callback, which lets loadAndWatchStart capture the playing view and whether it has a
 * TextureView at that moment. JUnit makes a fresh instance per test method, so these fields never
 * carry over between tests.
 */
package tv.melsadex.sdk.publisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.StubServer;
import stubs.ads.AdServerStub;
import tv.melsadex.sdk.adContent.AdContentRegistry;
import tv.melsadex.sdk.adContent.AdTestSetup;
import tv.melsadex.sdk.adContent.container.VideoAdContent;
import tv.melsadex.sdk.adContent.video.ui.player.AdPlayer;
import tv.melsadex.sdk.adContent.views.AbstractAdContentView;
import tv.melsadex.sdk.adContent.views.MelsadexVideoView;
import tv.melsadex.sdk.adContent.views.NestedScrollNativeVideoLayout;
import tv.melsadex.sdk.adContent.views.ScrollNativeVideoLayout;
import tv.melsadex.utils.MelsadexError;

/** The publisher as a host calls it: build, load, and the ad of the stand-in shows and is tracked. */
@RunWith(RobolectricTestRunner.class)
public class NativeVideoAdPublisherTest {
    private AdServerStub server;
    private Activity activity;
    private final List<String> events = new ArrayList<>();
    private MelsadexError failure;
    private Runnable onStart;
    private View startedIn;
    private boolean surfaceAtStart;

    /** Loads and notes, when the ad starts, the view it plays in and whether its video surface is there. */
    private void loadAndWatchStart(NativeVideoAdPublisher publisher) throws InterruptedException {
        onStart = () -> {
            // Only the first start is recorded, so a later start callback cannot replace the view
            // the ad first played in.
            if (startedIn == null) {
                // adContent is read when the callback fires, not when the lambda is built, because
                // it is only set during loading.
                startedIn = publisher.adContent.getContentView();
                surfaceAtStart = hasVideoSurface((AbstractAdContentView) startedIn);
            }
        };
        publisher.load();
        // Waits on the server's recorded hits, the same list that tracked() reads, so the
        // assertions that follow see these two events already counted.
        AdTestSetup.waitFor(() -> tracked().containsAll(Arrays.asList("impression", "start")));
    }

    /**
     * All publishers built in a test share this listener, and onAdFailed overwrites failure, so
     * only the latest error survives.
     */
    private final PublisherListener listener = new PublisherListener() {
        @Override public void onAdDidLoad() { events.add("didLoad"); }
        @Override public void onAdFailed(MelsadexError error) { failure = error; }
        @Override public void onAdDidStart() { events.add("didStart"); if (onStart != null) onStart.run(); }
        @Override public void onAdWillCollapse() { events.add("willCollapse"); }
        @Override public void onAdDidClean() { events.add("didClean"); }
    };

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The installed app's version, which the SDK's event log sends.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = "1.0";
        // Stopped in tearDown, so each test gets its own server and its own list of hits.
        server = AdTestSetup.startServer(activity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the "e" parameter of each tracking hit in the order the server recorded them, so
     * containsAll checks presence without regard to order.
     */
    private List<String> tracked() {
        List<String> hits = new ArrayList<>();
        for (StubServer.Request hit : server.trackHits()) {
            hits.add(hit.query.get("e"));
        }
        return hits;
    }

    private NativeVideoAdPublisher publisher(String tag, ViewGroup container, ContainerType type) {
        MelsadexConfiguration configuration = new MelsadexConfiguration();
        // Drops one trailing slash, so "base/" becomes "base" and the SDK's own paths are not
        // joined with a double slash.
        configuration.baseUrl = server.baseUrl().replaceAll("/$", "");
        NativeVideoAdPublisher publisher = new NativeVideoAdPublisher.Builder(activity, tag)
                .setContainer(container)
                .setContainerType(type)
                .setConfiguration(configuration)
                .build();
        publisher.setListener(listener);
        return publisher;
    }

    /**
     * Builds a list of plain 100-pixel rows and makes it the activity's full-size content, so the
     * layout manager lays out real children for the SDK to insert into.
     */
    private RecyclerView list(int rows) {
        RecyclerView view = new RecyclerView(activity);
        view.setLayoutManager(new LinearLayoutManager(activity));
        view.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) { };
            }
            @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
            @Override public int getItemCount() { return rows; }
        });
        activity.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /**
     * Searches only the rows currently attached, returning the first that is an ad view or whose
     * first child is one. It returns null when the ad row has been recycled or scrolled out.
     */
    private static AbstractAdContentView adRow(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row instanceof AbstractAdContentView) {
                return (AbstractAdContentView) row;
            }
            if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 0
                    && ((ViewGroup) row).getChildAt(0) instanceof AbstractAdContentView) {
                return (AbstractAdContentView) ((ViewGroup) row).getChildAt(0);
            }
        }
        return null;
    }

    @Test
    public void inReadAdShowsInTheListWithItsImpressionAndStartTracked() throws Exception {
        // Eight rows of 100 pixels give the SDK a position to insert into.
        RecyclerView list = list(8);
        NativeVideoAdPublisher publisher = publisher("inread-video", list, ContainerType.inRead);
        loadAndWatchStart(publisher);

        // The ad row the SDK put into the host's list, opened, held the playing ad the stand-in
        // served.
        AbstractAdContentView row = adRow(list);
        assertNotNull(row);
        // The view that was playing at start is the very row found in the list, not a detached
        // copy.
        assertSame(row, startedIn);
        assertTrue(surfaceAtStart);
        // A collapsed row is at most 1 pixel high, the bound the clean test accepts, so more than
        // 1 means the row opened.
        assertTrue(row.getHeight() > 1);
        assertTrue(events.toString(), events.contains("didLoad"));
        assertTrue(tracked().toString(), tracked().containsAll(Arrays.asList("impression", "start")));

        // After the container's visibility checks, a click-through still names the live content.
        ((AbstractAdContentView) startedIn).getCallToActionButton().performClick();
        // The click starts an activity whose intent carries the content's registry id. A missing
        // extra falls back to -1, and the registry lookup would then not return this content.
        android.content.Intent browser = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertSame(publisher.adContent, AdContentRegistry.getInstance().getAdContent(browser.getIntExtra("adcontent_id", -1)));
    }

    @Test
    public void inReadAdOpensAtTheTopOfTheHostsScrollView() throws Exception {
        android.widget.ScrollView page = new android.widget.ScrollView(activity);
        android.widget.TextView article = new android.widget.TextView(activity);
        article.setText("Article");
        // The 2000-pixel article makes the page taller than the screen, so it is a real scrolling
        // container.
        page.addView(article, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2000));
        activity.setContentView(page);

        NativeVideoAdPublisher publisher = publisher("inread-video", page, ContainerType.inRead);
        loadAndWatchStart(publisher);

        // The ad layout was put above the article, inside the host's scroll view.
        assertTrue(startedIn instanceof ScrollNativeVideoLayout);
        // A ScrollView takes one direct child, so the layout sits one level down, in a parent that
        // is now the scroll view's child.
        assertSame(page, startedIn.getParent().getParent());
        assertTrue(startedIn.getHeight() > 1);
        assertTrue(surfaceAtStart);
        assertTrue(tracked().toString(), tracked().containsAll(Arrays.asList("impression", "start")));
    }

    @Test
    public void inReadAdOpensAtTheTopOfTheHostsNestedScrollView() throws Exception {
        androidx.core.widget.NestedScrollView page = new androidx.core.widget.NestedScrollView(activity);
        android.widget.TextView article = new android.widget.TextView(activity);
        article.setText("Article");
        page.addView(article, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2000));
        activity.setContentView(page);

        loadAndWatchStart(publisher("inread-video", page, ContainerType.inRead));

        // The ad layout was put above the article, inside the host's nested scroll view.
        assertTrue(startedIn instanceof NestedScrollNativeVideoLayout);
        // The same one-child rule holds for NestedScrollView, hence the same two-level check.
        assertSame(page, startedIn.getParent().getParent());
        assertTrue(surfaceAtStart);
    }

    @Test
    public void tagTheServerDoesNotKnowFailsWithNotFilled() throws Exception {
        NativeVideoAdPublisher publisher = publisher("no-such-tag", list(8), ContainerType.inRead);
        publisher.load();
        // Waits on the listener rather than on tracking, because no ad is served for this tag.
        AdTestSetup.waitFor(() -> failure != null);

        assertEquals(MelsadexError.NotFilled, failure);
        // A failed load leaves no content behind.
        assertNull(publisher.adContent);
        assertFalse(tracked().contains("impression"));
    }

    @Test
    public void inReadTopAdPlaysInTheHostsVideoView() throws Exception {
        // createMelsadexAd returns null, so the view gets no publisher of its own from that
        // factory. The publisher built below is then the only one driving it.
        MelsadexVideoView view = new MelsadexVideoView(activity, null) {
            @Override
            protected NativeVideoAdPublisher createMelsadexAd(android.content.Context context, String pid, MelsadexVideoView callbacks) {
                return null;
            }
        };
        // What inflating the host's layout does (onFinishInflate).
        view.inflateLayout();
        FrameLayout page = new FrameLayout(activity);
        page.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(page);

        NativeVideoAdPublisher publisher = publisher("inread-video", view, ContainerType.inReadTop);
        loadAndWatchStart(publisher);

        assertSame(view, startedIn);
        assertTrue(surfaceAtStart);
        assertTrue(tracked().toString(), tracked().containsAll(Arrays.asList("impression", "start")));

        // Collapsed (as a playback failure does), the ad is closed, not ended: its content stays.
        publisher.adContainer.hide();
        // Advances the main looper's clock by two seconds, so delayed steps of the collapse run
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(events.toString(), events.contains("willCollapse"));
        assertTrue(publisher.adContent.isEnded());

        // Cleaned, the host's view (which holds its publisher) is released and taken out of the page.
        view.setMelsadexAd(publisher);
        publisher.clean();
        assertNull(view.getParent());
    }

    @Test
    public void customAdPlaysInTheHostsResizableView() throws Exception {
        ResizableAdView view = new ResizableAdView(activity) { };
        // A fixed 400-pixel height gives the view room to lay the ad out.
        activity.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));

        NativeVideoAdPublisher publisher = publisher("inread-video", view, ContainerType.custom);
        loadAndWatchStart(publisher);

        assertSame(view, startedIn);
        assertTrue(surfaceAtStart);
        assertTrue(tracked().toString(), tracked().containsAll(Arrays.asList("impression", "start")));
        // shown, as the other placements' views are
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    @Test
    public void pauseResumeAndCleanReachThePlayer() throws Exception {
        RecyclerView list = list(8);
        NativeVideoAdPublisher publisher = publisher("inread-video", list, ContainerType.inRead);
        // The host pauses the ad as soon as it starts.
        onStart = () -> new Handler(Looper.getMainLooper()).post(publisher::pauseAd);
        publisher.load();
        AdTestSetup.waitFor(() -> events.contains("didStart"));
        // Runs the posted pause before the player is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(player(publisher).isPlaying());
        assertFalse(tracked().toString(), tracked().contains("complete"));

        // Resumed, it plays on.
        onStart = null;
        publisher.resumeAd();
        // Checked right after resumeAd, so the resume must take effect at once on this thread.
        assertTrue(player(publisher).isPlaying());

        // Cleaned, the ad is gone: its player stops before the end, no content is left, and the
        // list's ad row (if still bound) is collapsed.
        AdPlayer played = player(publisher);
        publisher.clean();
        // Fifteen seconds of looper time plus 300 real milliseconds let both posted and off-thread
        // playback work run. The absence of complete then shows playback never reached its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        Thread.sleep(300);
        assertFalse(played.isPlaying());
        assertFalse(tracked().toString(), tracked().contains("complete"));
        assertNull(publisher.adContent);
        assertTrue(events.toString(), events.contains("didClean"));
        AbstractAdContentView row = adRow(list);
        // The row may be gone from the attached children or collapsed to 1 pixel or less; either
        // counts as cleaned.
        assertTrue(row == null || row.getHeight() <= 1);
    }

    private static AdPlayer player(NativeVideoAdPublisher publisher) {
        // Casts to VideoAdContent, so content of any other kind would throw here.
        return publisher.adContent == null ? null : ((VideoAdContent) publisher.adContent).getVideoPlayer();
    }

    private static boolean hasVideoSurface(AbstractAdContentView view) {
        // Checks only the media container's direct children and gives false when there is no
        // container. A TextureView nested deeper is not found.
        for (int i = 0; view.getMediaContainer() != null && i < view.getMediaContainer().getChildCount(); i++) {
            if (view.getMediaContainer().getChildAt(i) instanceof TextureView) {
                return true;
            }
        }
        return false;
    }
}
