package tv.melsadex.sdk.adContent.video.ui.player.vpaidPlayer;

/**
 * The first start of the VPAID ad: sizes it to the view, then starts it (once loaded).
 */
class InitialStartTask implements Runnable {
    final VpaidWebView vpaidView;

    InitialStartTask(VpaidWebView vpaidView) {
        this.vpaidView = vpaidView;
    }

    @Override
    public void run() {
        vpaidView.resizeAd();
        vpaidView.startAd();
    }
}
