package tv.melsadex.sdk.adContent.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.TextureView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import adserver.ad.AdContentType;
import adserver.ad.VastAdContentData;
import stubs.StubServer;
import stubs.ads.AdServerStub;
import tv.melsadex.sdk.adContainer.activity.FullscreenActivity;
import tv.melsadex.sdk.adContent.AdContentRegistry;
import tv.melsadex.sdk.adContent.AdTestSetup;
import tv.melsadex.sdk.adContent.RecordingAdListener;
import tv.melsadex.sdk.adContent.WebViewAdContent;
import tv.melsadex.sdk.adContent.views.AbstractAdContentView;
import tv.melsadex.sdk.adContent.views.SimpleNativeVideoLayout;
import tv.melsadex.sdk.adContent.views.componentView.MelsadexProgressBarView;
import tv.melsadex.sdk.publisher.MelsadexConfiguration;

@RunWith(RobolectricTestRunner.class)
public class VideoAdContentTest {
    private AdServerStub server;
    private Application context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = AdTestSetup.startServer(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private List<String> tracked() throws InterruptedException {
        Thread.sleep(300);
        List<String> events = new ArrayList<>();
        for (StubServer.Request hit : server.trackHits()) {
            events.add(hit.query.get("e"));
        }
        return events;
    }

    /**
     * What the publisher does for a VAST payload, then its container: the ad server's answer goes
     * into a WebViewAdContent, registered, given its view and told it is viewable.
     */
    private WebViewAdContent showAd(RecordingAdListener listener, SimpleNativeVideoLayout view) throws Exception {
        // requestAd waits on the main looper until onAdReady delivers the ad, so the payload is
        // here before the content is built.
        AdContentType ready = AdTestSetup.requestAd(context, server, "inread-video");
        assertTrue(ready instanceof VastAdContentData);

        WebViewAdContent content = new WebViewAdContent(context, new MelsadexConfiguration());
        content.setVideoControl(listener);
        content.setCallbacks(listener);
        // The registry hands out the id the content keeps; the fullscreen test registers the same
        // content again to get an id for its intent.
        content.setAdContentId(AdContentRegistry.getInstance().register(content));
        content.onAdLoaded(ready, true);
        view.setFullScreenViewHierarchy();
        content.setView(view);
        content.onViewabilityChanged(true);
        return content;
    }

    @Test
    public void vastAdPlaysThroughInItsViewWithItsTrackingSent() throws Exception {
        RecordingAdListener listener = new RecordingAdListener();
        SimpleNativeVideoLayout view = new SimpleNativeVideoLayout(context);
        WebViewAdContent content = showAd(listener, view);
        // The null check comes first because the player may not exist yet; waitFor gives up after
        // thirty seconds.
        AdTestSetup.waitFor(() -> content.getVideoPlayer() != null && content.getVideoPlayer().isFinished());

        // The video played through in the ad view; its quartiles and end reached the tracking
        // server, each once (pixels are sent in parallel, so they may arrive in any order;
        // impression and start: NativeVideoAdPublisherTest).
        assertTrue(content.getVideoPlayer().isFinished());
        // Looks for a TextureView among the media container's children, the surface the video is
        // drawn on.
        boolean videoSurface = false;
        for (int i = 0; i < view.getMediaContainer().getChildCount(); i++) {
            videoSurface |= view.getMediaContainer().getChildAt(i) instanceof TextureView;
        }
        assertTrue(videoSurface);
        assertTrue(listener.events.toString(), listener.events.contains("adReady"));
        List<String> playback = Arrays.asList("firstQuartile", "midpoint", "thirdQuartile", "complete");
        List<String> tracked = tracked();
        // Keeping only the four playback names, an equal count and equal sets mean each arrived
        // exactly once; for example, midpoint twice and no complete gives four items but unequal
        // sets.
        tracked.retainAll(playback);
        assertEquals(tracked.toString(), playback.size(), tracked.size());
        assertEquals(new HashSet<>(playback), new HashSet<>(tracked));
    }

    @Test
    public void expandsToFullscreenWithTheLiveContentAndComesBack() throws Exception {
        RecordingAdListener listener = new RecordingAdListener();
        SimpleNativeVideoLayout inline = new SimpleNativeVideoLayout(context);
        WebViewAdContent content = showAd(listener, inline);
        // Waits only until the player exists, not until it ends, so the content is still live when
        // it moves to fullscreen.
        AdTestSetup.waitFor(() -> content.getVideoPlayer() != null);

        // The container opens fullscreen as so: the registered content's id, type 3 (VAST video).
        Intent intent = new Intent(context, FullscreenActivity.class);
        intent.putExtra(FullscreenActivity.FULLSCREEN_TYPE_KEY, 3);
        // FullscreenActivity finds the live content through the registry id passed under this key.
        intent.putExtra("adcontent_id", AdContentRegistry.getInstance().register(content));
        ActivityController<FullscreenActivity> fullscreen = Robolectric.buildActivity(FullscreenActivity.class, intent).setup();

        // The same content and player now play in the fullscreen screen's view.
        AbstractAdContentView fullscreenView = (AbstractAdContentView) content.getContentView();
        // The content now has a different view, hung directly in the activity's content frame, and
        // the video surface has left the inline view.
        assertNotSame(inline, fullscreenView);
        assertSame(fullscreen.get().findViewById(android.R.id.content), fullscreenView.getParent());
        assertTrue(hasVideoSurface(fullscreenView));
        assertFalse(hasVideoSurface(inline));

        // Taking the activity through pause, stop and destroy, then idling the looper, is what
        // must send the collapse and exitFullscreen pixels.
        fullscreen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> tracked = tracked();
        assertTrue(tracked.toString(), tracked.contains("collapse"));
        assertTrue(tracked.toString(), tracked.contains("exitFullscreen"));
    }

    @Test
    public void aProgressJumpIsNotPulledBackByTheRunningAnimation() {
        SimpleNativeVideoLayout view = new SimpleNativeVideoLayout(context);
        view.setFullScreenViewHierarchy();
        MelsadexProgressBarView bar = view.getProgressBar();
        // Of a 30 s ad (its player's duration, in ms), 0.5 s is animated over half a second; a jump
        // to 4 s (drawn as 4.5 s) is set at once, on the bar's 0 to 1000 scale.
        bar.setPosition(500, 30000);
        // The jump comes while the first half-second animation is still running.
        bar.setPosition(4000, 30000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // 4.5 s of 30 s on a 0 to 1000 scale is 4500 / 30000 × 1000 = 150; the first position
        // alone would give about 17.
        assertEquals(150, bar.getProgress());
    }

    /**
     * False when the view has no media container; otherwise true as soon as one child is a
     * TextureView.
     */
    private static boolean hasVideoSurface(AbstractAdContentView view) {
        if (view.getMediaContainer() == null) {
            return false;
        }
        for (int i = 0; i < view.getMediaContainer().getChildCount(); i++) {
            if (view.getMediaContainer().getChildAt(i) instanceof TextureView) {
                return true;
            }
        }
        return false;
    }
}
