package tv.melsadex.sdk.adContent.video.ui.player.vpaidPlayer;

import tv.melsadex.sdk.adContent.video.ui.player.VideoPlayerListener;

/**
 * The VPAID ad's remaining time changed: the elapsed time is reported as progress.
 */
class AdDurationChangeTask implements Runnable {
    final VpaidWebView vpaidView;

    AdDurationChangeTask(VpaidWebView vpaidView) {
        this.vpaidView = vpaidView;
    }

    @Override
    public void run() {
        if (vpaidView.listeners == null) {
            return;
        }
        for (VideoPlayerListener listener : vpaidView.listeners) {
            listener.onProgressUpdated(vpaidView.elapsedMillis);
        }
    }
}
