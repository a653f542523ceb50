/*
 * Carries the video size that the VPAID ad reported. It asks the view for a new layout, then hands
 * the width and height to each listener of the view.
 */
package tv.melsadex.sdk.adContent.video.ui.player.vpaidPlayer;

import tv.melsadex.sdk.adContent.video.ui.player.VideoPlayerListener;

/**
 * The VPAID ad told its video's size.
 */
class AdMetadataTask implements Runnable {
    final VpaidWebView vpaidView;
    final int width;
    final int height;

    AdMetadataTask(VpaidWebView vpaidView, int width, int height) {
        this.vpaidView = vpaidView;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        vpaidView.requestLayout();
        if (vpaidView.listeners == null) {
            return;
        }
        for (VideoPlayerListener listener : vpaidView.listeners) {
            // The ratio argument is always 1f here. Only width and height come from the ad.
            listener.onPlayerSizeChanged(width, height, 1f);
        }
    }
}
