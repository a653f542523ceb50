package tv.melsadex.sdk.adContent;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import adserver.ad.AdContentType;
import adserver.client.AdRequestListener;
import adserver.client.VideoPlayer;
import adserver.optout.ParameterManager;
import app.analytics.TrackingService;
import sdk.core.tracking.event.TrackingEvent;
import stubs.ads.AdServerStub;
import tv.melsadex.utils.MelsadexError;

/** Test helper: the ad-server stand-in and the device's answers that the ad tests share. */
public final class AdTestSetup {
    private AdTestSetup() {
    }

    /** Starts the stand-in; the device gives no location, and its decoder reads the 15 s video. */
    public static AdServerStub startServer(Context context) throws IOException {
        return startServer(context, 0);
    }

    /** The same, on the given port (0: a free one). */
    public static AdServerStub startServer(Context context, int port) throws IOException {
        AdServerStub server = new AdServerStub();
        server.start(port);
        ParameterManager.location = "";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(server.baseUrl() + "media/video.mp4")),
                new ShadowMediaPlayer.MediaInfo(15000, 0));
        return server;
    }

    /** What the publisher does first: asks the ad server for the tag's ad through the SDK's VideoPlayer. */
    public static void requestAd(Context context, AdServerStub server, String tag, AdRequestListener listener) {
        VideoPlayer player = new VideoPlayer(context,
                url -> TrackingService.getInstance().track(context, new TrackingEvent(url)),
                7000, "video/.*(?i)(mp4|webm|matroska)", "", "parallax|classic");
        player.setBaseUrl(server.baseUrl().replaceAll("/$", ""));
        player.setTag(tag, "NativeVideo");
        player.requestAd(listener);
    }

    /** The tag's ad, once the ad server has answered. */
    public static AdContentType requestAd(Context context, AdServerStub server, String tag) throws InterruptedException {
        AdContentType[] ready = new AdContentType[1];
        requestAd(context, server, tag, new AdRequestListener() {
            @Override
            public void onAdReady(AdContentType ad) {
                ready[0] = ad;
            }

            @Override
            public void onError(MelsadexError error) {
            }
        });
        waitFor(() -> ready[0] != null);
        return ready[0];
    }

    /** Runs the main looper until the condition holds; fails when it does not within thirty seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out waiting for the condition");
        }
    }
}
