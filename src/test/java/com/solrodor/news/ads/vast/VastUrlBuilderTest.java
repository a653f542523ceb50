/*
 * Builds the pre-roll ad address from a fully set VastParams and parses it back with Uri to check
 * each query parameter the builder writes. getQueryParameter decodes values, so the expected
 * strings are compared in plain form. The section "Sport News" shows up both as storymeta
 * "sport-news" inside cust_params, next to the fixed platform and template pairs, and the player
 * size is split into separate width and height parameters.
 */
package com.solrodor.news.ads.vast;

import android.net.Uri;

import com.solrodor.news.ui.video.brightcove.BrightcoveVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The pre-roll ad address of a video, from the parameters its caller gives. */
@RunWith(RobolectricTestRunner.class)
public class VastUrlBuilderTest {

    @Test
    public void preRollAddressCarriesTheVideosAndTheDevicesParameters() {
        String[] urls = VastUrlBuilder.buildUrls(new VastParams()
                .setVideoId("bc1002")
                .setPlayerSize(640, 360)
                .setSafetyMeta(new BrightcoveVideo(3))
                .setAdUnit("/news/sport")
                .setPageUrl("http://127.0.0.1:8401/news/late-try-seals-home-win-in-the-rain-1002")
                .setObjectId("1002")
                .setSection("Sport News")
                .setDeviceId("device-ad-id")
                .setAppName("News App")
                .setAppVersion("1.0")
                .setBundleId("com.walesonline")
                .setStoreUrl("market-url")
                .setPublisherId("pub")
                .setUsername("reader"));

        // The builder returns an array, and these parameters give exactly one address.
        assertEquals(1, urls.length);
        Uri url = Uri.parse(urls[0]);
        assertEquals("bc1002", url.getQueryParameter("videoId"));
        assertEquals("640", url.getQueryParameter("playerWidth"));
        assertEquals("360", url.getQueryParameter("playerHeight"));
        // The safety value given to BrightcoveVideo appears as its number, here "3".
        assertEquals("3", url.getQueryParameter("safetymeta"));
        assertEquals("/news/sport", url.getQueryParameter("iu"));
        assertEquals("http://127.0.0.1:8401/news/late-try-seals-home-win-in-the-rain-1002", url.getQueryParameter("url"));
        assertEquals("1002", url.getQueryParameter("oid"));
        // cust_params is itself a query string, with name=value pairs joined by ampersands, held
        // in one parameter.
        assertEquals("platform=app&templ=article,responsive-article&storymeta=sport-news", url.getQueryParameter("cust_params"));
        assertEquals("device-ad-id", url.getQueryParameter("rdid"));
        assertEquals("News App", url.getQueryParameter("an"));
        assertEquals("1.0", url.getQueryParameter("app.ver"));
        assertEquals("com.walesonline", url.getQueryParameter("app.bundle"));
    }
}
