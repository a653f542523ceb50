/*
 * Runs ad requests against AdServerStub, which is started before each test and stopped after it.
 * request() sends a tag through AdTestSetup and blocks until the listener has stored either a
 * ready ad or an error in this test's fields. The tests then check the parsed VAST ad, the Tag
 * header the server saw, and the track hits that follow an impression or a failure. The last test
 * drives SlotManager directly and collects the URLs it emits.
 */
package adserver.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import adserver.ad.AdContentType;
import adserver.ad.VastAdContentData;
import stubs.ads.AdServerStub;
import tv.melsadex.sdk.adContent.AdTestSetup;
import tv.melsadex.utils.MelsadexError;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    private AdServerStub server;
    private Context context;
    /**
     * Written by the listener in request() and read by the wait condition; JUnit builds a new
     * instance for each test, so both start null.
     */
    private AdContentType ready;
    private MelsadexError error;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = AdTestSetup.startServer(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void request(String tag) throws InterruptedException {
        AdTestSetup.requestAd(context, server, tag, new AdRequestListener() {
            @Override
            public void onAdReady(AdContentType ad) {
                ready = ad;
            }

            @Override
            public void onError(MelsadexError e) {
                error = e;
            }
        });
        // Returns as soon as either callback has fired; each test then asserts which one it was.
        AdTestSetup.waitFor(() -> ready != null || error != null);
    }

    @Test
    public void vastAdOfTheTagIsParsedAndItsImpressionReachesTrack() throws Exception {
        request("inread-video");

        assertNull(error);
        VastAdContentData ad = (VastAdContentData) ready;
        assertEquals(server.baseUrl() + "media/video.mp4", ad.getVideoUrl());
        // Of all requests the server received, the first whose path starts with /rich/ must carry
        // the requested tag in its Tag header.
        assertEquals("inread-video", server.received().stream()
                .filter(r -> r.path.startsWith("/rich/")).findFirst().get().headers.get("Tag").get(0));

        ad.trackImpressions(context);
        // Tracking arrives asynchronously, so this polls up to 100 times at 20 ms (about two
        // seconds) until a track hit is recorded; get(0) below fails if none came.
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
        // The media failure carries 401 as the error's additional detail, and the same code is
        // sent as the code parameter of the tracked error URL.
        assertEquals("401", error.getAdditionalError());
        for (int i = 0; i < 100 && server.trackHits().isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals("error", server.trackHits().get(0).query.get("e"));
        assertEquals("401", server.trackHits().get(0).query.get("code"));
    }

    @Test
    public void notFilledAfterTheAdCallSendsTheNoAdEvent() {
        List<String> urls = new ArrayList<>();
        // urls::add is the manager's URL sink, so every URL it would send is collected in order.
        SlotManager slots = new SlotManager(urls::add);
        slots.trackAdCall(context, "inread-video");
        slots.trackError(context, "inread-video", MelsadexError.NotFilled);

        // The whole URL list is the failure message, so a failing run shows every URL sent; only
        // the last must be the no-ad event.
        assertTrue(urls.toString(), urls.get(urls.size() - 1).contains("action=noAd-notFilled"));
    }
}
