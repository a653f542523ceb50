/*
 * Reports that the VPAID ad is playing again to each listener of the view through onVideoResumed.
 * It is skipped while the listener list is null.
 */
package tv.melsadex.sdk.adContent.video.ui.player.vpaidPlayer;

import tv.melsadex.sdk.adContent.video.ui.player.VideoPlayerListener;

/**
 * The VPAID ad plays again after a pause.
 */
class AdPlayingTask implements Runnable {
    final VpaidWebView vpaidView;

    AdPlayingTask(VpaidWebView vpaidView) {
        this.vpaidView = vpaidView;
    }

    @Override
    public void run() {
        if (vpaidView.listeners == null) {
            return;
        }
        for (VideoPlayerListener listener : vpaidView.listeners) {
            listener.onVideoResumed();
        }
    }
}
