package tv.melsadex.sdk.adContent.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import adserver.ad.AdContentType;
import adserver.ad.AdPayloadVast;
import adserver.client.AdRequestListener;
import adserver.client.VideoPlayer;
import adserver.optout.ParameterManager;
import app.analytics.TrackingService;
import sdk.core.tracking.event.TrackingEvent;
import stubs.StubServer;
import stubs.ads.AdServerStub;
import tv.melsadex.sdk.adContainer.activity.BrowserActivity;
import tv.melsadex.sdk.adContent.AdContentRegistry;
import tv.melsadex.sdk.adContent.views.SimpleNativeVideoLayout;
import tv.melsadex.sdk.publisher.MelsadexConfiguration;
import tv.melsadex.utils.MelsadexError;
import tv.melsadex.utils.ResourceUtils;

@RunWith(RobolectricTestRunner.class)
public class DisplayAdContentTest {
    private AdServerStub server;
    private Application context;
    private DisplayAdContent content;
    private SimpleNativeVideoLayout view;

    @Before
    public void setUp() throws Exception {
        server = new AdServerStub();
        server.start(0);
        context = RuntimeEnvironment.getApplication();
        // The device's Play services answer: an advertising id, no location.
        ParameterManager.advertisingId = "device-ad-id";
        ParameterManager.limitAdTracking = false;
        ParameterManager.location = "";

        // What the publisher does for a display payload: the ad server's answer goes into a
        // DisplayAdContent, shown in the ad view.
        final AdContentType[] ready = new AdContentType[1];
        VideoPlayer player = new VideoPlayer(context,
                url -> TrackingService.getInstance().track(context, new TrackingEvent(url)),
                7000, "video/.*(?i)(mp4|webm|matroska)", "", "parallax|classic");
        player.setBaseUrl(server.baseUrl().replaceAll("/$", ""));
        player.setTag("display-banner", "NativeVideo");
        player.requestAd(new AdRequestListener() {
            @Override
            public void onAdReady(AdContentType ad) {
                ready[0] = ad;
            }

            @Override
            public void onError(MelsadexError error) {
            }
        });
        waitFor(() -> ready[0] != null);
        assertTrue(ready[0] instanceof AdPayloadVast);

        content = new DisplayAdContent(context, new MelsadexConfiguration());
        // As its container does: the content is registered, so the SDK's activities can find it.
        content.setAdContentId(AdContentRegistry.getInstance().register(content));
        content.onAdLoaded(ready[0], true);
        view = new SimpleNativeVideoLayout(context);
        view.setFullScreenViewHierarchy();
        content.setView(view);
        waitFor(() -> view.getDisplayImageLayout() != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private String trackedEvents() throws InterruptedException {
        StringBuilder events = new StringBuilder();
        Thread.sleep(200);
        for (StubServer.Request hit : server.trackHits()) {
            events.append(hit.query.get("e")).append(' ');
        }
        return events.toString();
    }

    @Test
    public void displayAdShowsItsImageAndTracksTheImpression() throws Exception {
        assertNotNull(view.getDisplayImageLayout());
        assertEquals(view.getMediaContainer(), view.getDisplayImageLayout().getParent());
        assertTrue(trackedEvents().contains("impression"));
    }

    @Test
    public void clickThroughOpensBrowserActivityOnTheLandingPage() throws Exception {
        view.performClick();

        Intent intent = shadowOf(context).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
        String landing = server.baseUrl() + "landing?tag=display-banner";
        assertEquals(landing, intent.getStringExtra("extra_url"));
        assertTrue(trackedEvents().contains("click"));

        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        WebView webView = browser.findViewById(ResourceUtils.getResourceId(browser, "id", "melsadex_BrowserWebView"));
        assertEquals(landing, shadowOf(webView).getLastLoadedUrl());
    }
}
