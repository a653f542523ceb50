/*
 * Asks the VPAID ad script to resume, then marks the view as playing.
 */
package tv.melsadex.sdk.adContent.video.ui.player.vpaidPlayer;

/**
 * Resumes the paused VPAID ad.
 */
class ResumeAdTask implements Runnable {
    final VpaidWebView vpaidView;

    ResumeAdTask(VpaidWebView vpaidView) {
        this.vpaidView = vpaidView;
    }

    @Override
    public void run() {
        vpaidView.runJavascript("vpaidAd.resumeAd();");
        // The flag is set as soon as the script is handed to runJavascript.
        vpaidView.adPlaying = true;
    }
}
