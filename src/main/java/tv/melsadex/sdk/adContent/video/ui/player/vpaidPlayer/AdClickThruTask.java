/*
 * Hands a VPAID click-through to every listener of the VPAID view as a generic ad event carrying
 * the URL and whether the player opens it. When the view has no listener list, the task does
 * nothing.
 */
package tv.melsadex.sdk.adContent.video.ui.player.vpaidPlayer;

import tv.melsadex.sdk.adContent.video.ui.player.VideoPlayerListener;

/**
 * The VPAID ad was clicked: the URL to open and whether the player opens it.
 */
class AdClickThruTask implements Runnable {
    final VpaidWebView vpaidView;
    final String eventType;
    final String url;
    final boolean playerHandles;

    AdClickThruTask(VpaidWebView vpaidView, String eventType, String url, boolean playerHandles) {
        this.vpaidView = vpaidView;
        this.eventType = eventType;
        this.url = url;
        this.playerHandles = playerHandles;
    }

    @Override
    public void run() {
        if (vpaidView.listeners == null) {
            return;
        }
        for (VideoPlayerListener listener : vpaidView.listeners) {
            // The extra values arrive in a fixed order, URL first, then the flag as text, so a
            // listener reads params[0] as the URL and params[1] as "true" or "false".
            listener.onAdEvent(eventType, url, String.valueOf(playerHandles));
        }
    }
}
