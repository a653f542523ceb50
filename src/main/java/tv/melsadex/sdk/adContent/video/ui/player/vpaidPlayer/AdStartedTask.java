/*
 * Reports the start of the VPAID ad to each listener of the view through onPlaybackStarted. When
 * the listener list is null, nothing is reported.
 */
package tv.melsadex.sdk.adContent.video.ui.player.vpaidPlayer;

import tv.melsadex.sdk.adContent.video.ui.player.VideoPlayerListener;

/**
 * The VPAID ad started.
 */
class AdStartedTask implements Runnable {
    final VpaidWebView vpaidView;

    AdStartedTask(VpaidWebView vpaidView) {
        this.vpaidView = vpaidView;
    }

    @Override
    public void run() {
        if (vpaidView.listeners == null) {
            return;
        }
        for (VideoPlayerListener listener : vpaidView.listeners) {
            listener.onPlaybackStarted();
        }
    }
}
