/*
 * Turns a VPAID error message into an onPlayerError call on each listener of the VPAID view.
 * Nothing is reported while the listener list is null.
 */
package tv.melsadex.sdk.adContent.video.ui.player.vpaidPlayer;

import tv.melsadex.sdk.adContent.video.ui.player.VideoPlayerListener;

/**
 * The VPAID ad reported an error.
 */
class AdErrorTask implements Runnable {
    final VpaidWebView vpaidView;
    final String message;

    AdErrorTask(VpaidWebView vpaidView, String message) {
        this.vpaidView = vpaidView;
        this.message = message;
    }

    @Override
    public void run() {
        if (vpaidView.listeners == null) {
            return;
        }
        for (VideoPlayerListener listener : vpaidView.listeners) {
            // Each listener receives its own new VPAIDException that carries the same message.
            listener.onPlayerError(new VPAIDException(message));
        }
    }
}
