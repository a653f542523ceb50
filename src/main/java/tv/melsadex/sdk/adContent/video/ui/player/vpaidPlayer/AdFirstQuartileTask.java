/*
 * Reports the first-quartile milestone of the VPAID ad to each listener of the view through
 * onVideoFirstQuartile. When the listener list is null, nothing is reported.
 */
package tv.melsadex.sdk.adContent.video.ui.player.vpaidPlayer;

import tv.melsadex.sdk.adContent.video.ui.player.VideoPlayerListener;

/**
 * The VPAID ad reached its first quartile.
 */
class AdFirstQuartileTask implements Runnable {
    final VpaidWebView vpaidView;

    AdFirstQuartileTask(VpaidWebView vpaidView) {
        this.vpaidView = vpaidView;
    }

    @Override
    public void run() {
        if (vpaidView.listeners == null) {
            return;
        }
        for (VideoPlayerListener listener : vpaidView.listeners) {
            listener.onVideoFirstQuartile();
        }
    }
}
