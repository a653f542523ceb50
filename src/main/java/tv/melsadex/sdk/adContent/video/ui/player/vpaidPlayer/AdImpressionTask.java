/*
 * Reports the VPAID impression to each listener of the view, and does so through onVideoResumed.
 * When the view's listener list is null, the task returns early.
 */
package tv.melsadex.sdk.adContent.video.ui.player.vpaidPlayer;

import tv.melsadex.sdk.adContent.video.ui.player.VideoPlayerListener;

/**
 * The VPAID ad counted its impression (its first frame is shown).
 */
class AdImpressionTask implements Runnable {
    final VpaidWebView vpaidView;

    AdImpressionTask(VpaidWebView vpaidView) {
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
