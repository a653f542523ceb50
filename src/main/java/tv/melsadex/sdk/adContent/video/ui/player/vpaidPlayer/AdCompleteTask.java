/*
 * Tells every listener of the VPAID view that the ad finished, through onVideoFinished. When the
 * view's listener list is null, the task returns without reporting anything.
 */
package tv.melsadex.sdk.adContent.video.ui.player.vpaidPlayer;

import tv.melsadex.sdk.adContent.video.ui.player.VideoPlayerListener;

/**
 * The VPAID ad played to its end (or stopped).
 */
class AdCompleteTask implements Runnable {
    final VpaidWebView vpaidView;

    AdCompleteTask(VpaidWebView vpaidView) {
        this.vpaidView = vpaidView;
    }

    @Override
    public void run() {
        if (vpaidView.listeners == null) {
            return;
        }
        for (VideoPlayerListener listener : vpaidView.listeners) {
            listener.onVideoFinished();
        }
    }
}
