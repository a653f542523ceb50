/*
 * Stand-in for the Brightcove player's IMA ad plug-in (served from Brightcove's own repository only;
 * the IMA SDK and the ad server are not rebuilt: no ad is fetched or shown). Handed a video's pre-roll
 * ad addresses, it plays the pre-roll around the video as the plug-in does: when the video is first
 * started it emits adStarted, then, once the ad's time is up, adCompleted (adError for an address
 * that is not a web address). Each event carries the ad's address as "adTagUrl".
 */
package com.brightcove.ima;

import android.os.Handler;
import android.os.Looper;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.view.BaseVideoView;

import java.util.Collections;
import java.util.Map;

public class GoogleIMAComponent {
    /** How long the stand-in's pre-roll lasts. */
    public static final int AD_MILLIS = 5000;

    private final EventEmitter eventEmitter;
    private String[] adTagUrls;

    public GoogleIMAComponent(BaseVideoView videoView, EventEmitter eventEmitter) {
        this.eventEmitter = eventEmitter;
        eventEmitter.on("play", event -> playPreRoll());
    }

    /** The pre-roll's ad addresses, played in turn when the video is first started. */
    public void requestAds(String[] adTagUrls) {
        this.adTagUrls = adTagUrls;
    }

    private void playPreRoll() {
        String[] urls = adTagUrls;
        adTagUrls = null;
        if (urls != null) {
            play(urls, 0);
        }
    }

    private void play(String[] urls, int index) {
        if (index >= urls.length) {
            return;
        }
        Map<String, Object> ad = Collections.singletonMap("adTagUrl", urls[index]);
        if (!urls[index].startsWith("http://") && !urls[index].startsWith("https://")) {
            eventEmitter.emit("adError", ad);
            play(urls, index + 1);
            return;
        }
        eventEmitter.emit("adStarted", ad);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            eventEmitter.emit("adCompleted", ad);
            play(urls, index + 1);
        }, AD_MILLIS);
    }
}
