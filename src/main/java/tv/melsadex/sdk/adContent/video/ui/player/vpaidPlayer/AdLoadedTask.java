package tv.melsadex.sdk.adContent.video.ui.player.vpaidPlayer;

import tv.melsadex.sdk.adContent.video.ui.player.VideoPlayerListener;

/**
 * The VPAID ad is loaded: it is sized and started when a start was asked, and the listeners are told.
 */
class AdLoadedTask implements Runnable {
    final VpaidWebView vpaidView;

    AdLoadedTask(VpaidWebView vpaidView) {
        this.vpaidView = vpaidView;
    }

    @Override
    public void run() {
        vpaidView.resizeAd();
        vpaidView.startAd();
        if (vpaidView.listeners == null) {
            return;
        }
        for (VideoPlayerListener listener : vpaidView.listeners) {
            listener.onPlayerLoaded();
        }
    }
}
