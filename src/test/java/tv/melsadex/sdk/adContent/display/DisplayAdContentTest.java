package tv.melsadex.sdk.adContent.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.StubServer;
import stubs.ads.AdServerStub;
import tv.melsadex.sdk.adContainer.activity.BrowserActivity;
import tv.melsadex.sdk.adContent.view.TiledBitmapView;
import tv.melsadex.sdk.adContent.AdTestSetup;
import tv.melsadex.sdk.publisher.ContainerType;
import tv.melsadex.sdk.publisher.MelsadexConfiguration;
import tv.melsadex.sdk.publisher.NativeVideoAdPublisher;
import tv.melsadex.sdk.publisher.ResizableAdView;
import tv.melsadex.utils.ResourceUtils;

@RunWith(RobolectricTestRunner.class)
public class DisplayAdContentTest {
    private AdServerStub server;
    private Application context;
    private ResizableAdView view;

    @Before
    public void setUp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        context = activity.getApplication();
        server = AdTestSetup.startServer(context);

        // As a host does: a publisher for the display tag in its own view, a custom container. The
        // ad server's answer goes into a DisplayAdContent, shown in that view.
        view = new ResizableAdView(activity) { };
        // The view fills the width and takes its own height, the frame in which the creative is
        // measured.
        activity.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        MelsadexConfiguration configuration = new MelsadexConfiguration();
        configuration.baseUrl = server.baseUrl().replaceAll("/$", "");
        NativeVideoAdPublisher publisher = new NativeVideoAdPublisher.Builder(activity, "display-banner")
                .setContainer(view)
                .setContainerType(ContainerType.custom)
                .setConfiguration(configuration)
                .build();
        publisher.load();
        // setUp returns only once the creative's image layout exists, so every test starts with
        // the ad loaded.
        AdTestSetup.waitFor(() -> view.getDisplayImageLayout() != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Waits 200 ms for pixels to arrive, then joins each hit's e parameter with spaces; callers
     * test with contains, a substring match.
     */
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
        // The container is shown, with the creative drawn in its media container.
        AdTestSetup.waitFor(() -> view.getVisibility() == View.VISIBLE);
        // Idling once more lets pending layout work finish before the image's parent and size are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        View image = view.getDisplayImageLayout();
        assertEquals(view.getMediaContainer(), image.getParent());
        assertTrue(image.getBackground() instanceof BitmapDrawable);
        // A non-zero size shows the image was laid out, not just attached.
        assertTrue(image.getWidth() > 0 && image.getHeight() > 0);
        assertTrue(trackedEvents().contains("impression"));
    }

    @Test
    public void clickThroughOpensBrowserActivityOnTheLandingPage() throws Exception {
        // The click goes to the container itself, not to the image inside it.
        view.performClick();

        Intent intent = shadowOf(context).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
        String landing = server.baseUrl() + "landing?tag=display-banner";
        assertEquals(landing, intent.getStringExtra("extra_url"));
        assertTrue(trackedEvents().contains("click"));

        // The browser is built from the captured intent to check that its WebView loads the same
        // landing URL.
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        // The WebView's id is found by name at runtime through ResourceUtils.
        WebView webView = browser.findViewById(ResourceUtils.getResourceId(browser, "id", "melsadex_BrowserWebView"));
        assertEquals(landing, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void imageAsWideAsItsBitmapKeepsThatBitmapWhenTakenOutAndPutBack() throws Exception {
        TiledBitmapView image = new TiledBitmapView(view.getContext());
        // A 100 by 50 bitmap from a zero-filled pixel array, given a 100-wide layout, so the image
        // is exactly as wide as its bitmap.
        Bitmap source = Bitmap.createBitmap(new int[100 * 50], 100, 50, Bitmap.Config.ARGB_8888);
        image.setBackground(source);
        view.getMediaContainer().addView(image, new ViewGroup.LayoutParams(100, 100));
        shadowOf(Looper.getMainLooper()).idle();
        // The image is detached and attached again, with the looper idled around it so the view's
        // attach and detach work runs.
        view.getMediaContainer().removeView(image);
        view.getMediaContainer().addView(image);
        shadowOf(Looper.getMainLooper()).idle();

        // Both the source and the bitmap the background holds afterwards must still be usable.
        assertFalse(source.isRecycled());
        assertFalse(((BitmapDrawable) image.getBackground()).getBitmap().isRecycled());
    }
}
