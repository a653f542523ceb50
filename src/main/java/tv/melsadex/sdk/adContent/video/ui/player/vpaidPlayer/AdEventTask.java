/*
 * Passes a VPAID event name, unchanged and with no parameters, to each listener of the VPAID view
 * through onAdEvent. It is skipped while the view has no listener list.
 */
package tv.melsadex.sdk.adContent.video.ui.player.vpaidPlayer;

import tv.melsadex.sdk.adContent.video.ui.player.VideoPlayerListener;

/**
 * Another VPAID event (skipped, interaction, user close...).
 */
class AdEventTask implements Runnable {
    final VpaidWebView vpaidView;
    final String eventType;

    AdEventTask(VpaidWebView vpaidView, String eventType) {
        this.vpaidView = vpaidView;
        this.eventType = eventType;
    }

    @Override
    public void run() {
        if (vpaidView.listeners == null) {
            return;
        }
        for (VideoPlayerListener listener : vpaidView.listeners) {
            // Only the name is sent, so params is empty for the listener.
            listener.onAdEvent(eventType);
        }
    }
}
