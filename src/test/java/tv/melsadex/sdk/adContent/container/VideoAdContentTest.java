package tv.melsadex.sdk.adContent.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.view.TextureView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import adserver.ad.AdContentType;
import adserver.ad.VastAdContentData;
import adserver.client.AdRequestListener;
import adserver.client.VideoPlayer;
import adserver.optout.ParameterManager;
import app.analytics.TrackingService;
import sdk.core.tracking.event.TrackingEvent;
import stubs.StubServer;
import stubs.ads.AdServerStub;
import tv.melsadex.sdk.adContent.AdContentRegistry;
import tv.melsadex.sdk.adContent.RecordingAdListener;
import tv.melsadex.sdk.adContent.WebViewAdContent;
import tv.melsadex.sdk.adContent.views.SimpleNativeVideoLayout;
import tv.melsadex.sdk.publisher.MelsadexConfiguration;
import tv.melsadex.utils.MelsadexError;

@RunWith(RobolectricTestRunner.class)
public class VideoAdContentTest {
    private AdServerStub server;
    private Application context;

    @Before
    public void setUp() throws Exception {
        server = new AdServerStub();
        server.start(0);
        context = RuntimeEnvironment.getApplication();
        // The device's Play services answer: an advertising id, no location.
        ParameterManager.advertisingId = "device-ad-id";
        ParameterManager.limitAdTracking = false;
        ParameterManager.location = "";
        // The device's decoder: the stand-in's video lasts 15 s.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(server.baseUrl() + "media/video.mp4")),
                new ShadowMediaPlayer.MediaInfo(15000, 0));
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

    private List<String> tracked() throws InterruptedException {
        Thread.sleep(300);
        List<String> events = new ArrayList<>();
        for (StubServer.Request hit : server.trackHits()) {
            events.add(hit.query.get("e"));
        }
        return events;
    }

    @Test
    public void vastAdPlaysThroughInItsViewWithItsTrackingSent() throws Exception {
        final AdContentType[] ready = new AdContentType[1];
        VideoPlayer player = new VideoPlayer(context,
                url -> TrackingService.getInstance().track(context, new TrackingEvent(url)),
                7000, "video/.*(?i)(mp4|webm|matroska)", "", "parallax|classic");
        player.setBaseUrl(server.baseUrl().replaceAll("/$", ""));
        player.setTag("inread-video", "NativeVideo");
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
        assertTrue(ready[0] instanceof VastAdContentData);

        // As the publisher does for a VAST payload, then its container: the content is
        // registered, gets its view and is told it is viewable.
        RecordingAdListener listener = new RecordingAdListener();
        WebViewAdContent content = new WebViewAdContent(context, new MelsadexConfiguration());
        content.setVideoControl(listener);
        content.setCallbacks(listener);
        content.setRegistryId(AdContentRegistry.getInstance().register(content));
        content.onAdLoaded(ready[0], true);
        SimpleNativeVideoLayout view = new SimpleNativeVideoLayout(context);
        view.setFullScreenViewHierarchy();
        content.setView(view);
        content.onViewabilityChanged(true);
        waitFor(() -> content.getVideoPlayer() != null && content.getVideoPlayer().isFinished());

        // The video played through in the ad view; its impression, start, quartiles and end
        // reached the tracking server in order.
        assertTrue(content.getVideoPlayer().isFinished());
        boolean videoSurface = false;
        for (int i = 0; i < view.getMediaContainer().getChildCount(); i++) {
            videoSurface |= view.getMediaContainer().getChildAt(i) instanceof TextureView;
        }
        assertTrue(videoSurface);
        assertTrue(listener.events.toString(), listener.events.contains("adReady"));
        assertEquals(Arrays.asList("start", "impression", "firstQuartile", "midpoint", "thirdQuartile", "complete"), tracked());
    }
}
