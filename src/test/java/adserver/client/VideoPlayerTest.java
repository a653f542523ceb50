package adserver.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import adserver.ad.AdContentType;
import adserver.ad.VastAdContentData;
import adserver.optout.ParameterManager;
import app.analytics.TrackingService;
import sdk.core.tracking.event.TrackingEvent;
import stubs.ads.AdServerStub;
import tv.melsadex.utils.MelsadexError;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    private AdServerStub server;
    private Context context;
    private AdContentType ready;
    private MelsadexError error;

    @Before
    public void setUp() throws Exception {
        server = new AdServerStub();
        server.start(0);
        context = RuntimeEnvironment.getApplication();
        // The device's Play services answer: an advertising id, no location.
        ParameterManager.advertisingId = "device-ad-id";
        ParameterManager.limitAdTracking = false;
        ParameterManager.location = "";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void request(String tag) throws InterruptedException {
        VideoPlayer player = new VideoPlayer(context,
                url -> TrackingService.getInstance().track(context, new TrackingEvent(url)),
                7000, "video/.*(?i)(mp4|webm|matroska)", "", "parallax|classic");
        player.setBaseUrl(server.baseUrl().replaceAll("/$", ""));
        player.setTag(tag, "NativeVideo");
        player.requestAd(new AdRequestListener() {
            @Override
            public void onAdReady(AdContentType ad) {
                ready = ad;
            }

            @Override
            public void onError(MelsadexError e) {
                error = e;
            }
        });
        for (int i = 0; i < 250 && ready == null && error == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void vastAdOfTheTagIsParsedAndItsImpressionReachesTrack() throws Exception {
        request("inread-video");

        assertNull(error);
        VastAdContentData ad = (VastAdContentData) ready;
        assertEquals(server.baseUrl() + "media/video.mp4", ad.getVideoUrl());
        assertEquals("inread-video", server.received().stream()
                .filter(r -> r.path.startsWith("/rich/")).findFirst().get().headers.get("Tag").get(0));

        ad.trackImpressions(context);
        for (int i = 0; i < 100 && server.trackHits().isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals("impression", server.trackHits().get(0).query.get("e"));
    }

    @Test
    public void unreachableMediaFailsWithVastError401AndTracksTheErrorUrl() throws Exception {
        request("inread-missing-media");

        assertNull(ready);
        assertEquals(MelsadexError.XmlError, error);
        assertEquals("401", error.getAdditionalError());
        for (int i = 0; i < 100 && server.trackHits().isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals("error", server.trackHits().get(0).query.get("e"));
        assertEquals("401", server.trackHits().get(0).query.get("code"));
    }

    @Test
    public void unknownTagIsNotFilled() throws Exception {
        request("no-such-tag");

        assertNull(ready);
        assertEquals(MelsadexError.NotFilled, error);
        assertTrue(server.trackHits().isEmpty());
    }
}
