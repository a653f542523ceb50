package tv.melsadex.sdk.adContent.video.ui.player.vpaidPlayer;

/**
 * Runs a script in the VPAID page, on the main thread.
 */
class JavascriptTask implements Runnable {
    final VpaidWebView vpaidView;
    final String script;

    JavascriptTask(VpaidWebView vpaidView, String script) {
        this.vpaidView = vpaidView;
        this.script = script;
    }

    @Override
    public void run() {
        vpaidView.evaluateJavascript(script, null);
    }
}
