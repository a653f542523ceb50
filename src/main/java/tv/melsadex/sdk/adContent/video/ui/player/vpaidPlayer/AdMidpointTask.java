/*
 * Reports the midpoint of the VPAID ad to each listener of the view through onVideoMidpoint. When
 * the listener list is null, nothing is reported.
 */
package tv.melsadex.sdk.adContent.video.ui.player.vpaidPlayer;

import tv.melsadex.sdk.adContent.video.ui.player.VideoPlayerListener;

/**
 * The VPAID ad reached its midpoint.
 */
class AdMidpointTask implements Runnable {
    final VpaidWebView vpaidView;

    AdMidpointTask(VpaidWebView vpaidView) {
        this.vpaidView = vpaidView;
    }

    @Override
    public void run() {
        if (vpaidView.listeners == null) {
            return;
        }
        for (VideoPlayerListener listener : vpaidView.listeners) {
            listener.onVideoMidpoint();
        }
    }
}
