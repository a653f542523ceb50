package tv.melsadex.sdk.adContent.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adserver.ad.AdContentType;
import adserver.ad.AdPayloadVast;
import stubs.StubServer;
import stubs.ads.AdServerStub;
import tv.melsadex.sdk.adContainer.activity.BrowserActivity;
import tv.melsadex.sdk.adContent.AdContentRegistry;
import tv.melsadex.sdk.adContent.AdTestSetup;
import tv.melsadex.sdk.adContent.views.SimpleNativeVideoLayout;
import tv.melsadex.sdk.publisher.MelsadexConfiguration;
import tv.melsadex.utils.ResourceUtils;

@RunWith(RobolectricTestRunner.class)
public class DisplayAdContentTest {
    private AdServerStub server;
    private Application context;
    private DisplayAdContent content;
    private SimpleNativeVideoLayout view;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = AdTestSetup.startServer(context);

        // What the publisher does for a display payload: the ad server's answer goes into a
        // DisplayAdContent, shown in the ad view.
        AdContentType ready = AdTestSetup.requestAd(context, server, "display-banner");
        assertTrue(ready instanceof AdPayloadVast);

        content = new DisplayAdContent(context, new MelsadexConfiguration());
        // As its container does: the content is registered, so the SDK's activities can find it.
        content.setAdContentId(AdContentRegistry.getInstance().register(content));
        content.onAdLoaded(ready, true);
        view = new SimpleNativeVideoLayout(context);
        view.setFullScreenViewHierarchy();
        content.setView(view);
        AdTestSetup.waitFor(() -> view.getDisplayImageLayout() != null);
    }

    @After
    public void tearDown() {
        server.stop();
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
