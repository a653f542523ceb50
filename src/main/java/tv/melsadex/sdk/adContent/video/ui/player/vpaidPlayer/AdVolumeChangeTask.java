/*
 * Passes the volume-change event name, unchanged, to each listener of the VPAID view through
 * onAdEvent. When the view has no listener list, the task returns early.
 */
package tv.melsadex.sdk.adContent.video.ui.player.vpaidPlayer;

import tv.melsadex.sdk.adContent.video.ui.player.VideoPlayerListener;

/**
 * The VPAID ad's volume changed.
 */
class AdVolumeChangeTask implements Runnable {
    final VpaidWebView vpaidView;
    final String eventType;

    AdVolumeChangeTask(VpaidWebView vpaidView, String eventType) {
        this.vpaidView = vpaidView;
        this.eventType = eventType;
    }

    @Override
    public void run() {
        if (vpaidView.listeners == null) {
            return;
        }
        for (VideoPlayerListener listener : vpaidView.listeners) {
            listener.onAdEvent(eventType);
        }
    }
}
