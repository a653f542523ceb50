/*
 * Run on the main handler when the ad script reports its third quartile. It calls
 * onVideoThirdQuartile on the first listener of the given VpaidWebView only, and does nothing when
 * that list is null, empty or starts with null.
 */
package tv.melsadex.sdk.adContent.video.ui.player.vpaidPlayer;

import java.util.concurrent.CopyOnWriteArrayList;

import tv.melsadex.sdk.adContent.video.ui.player.VideoPlayerListener;

class PageLoadedRunnable implements Runnable {
    final VpaidWebView vpaidView;

    PageLoadedRunnable(VpaidWebView vpaidWebView) {
        this.vpaidView = vpaidWebView;
    }

    @Override
    public void run() {
        CopyOnWriteArrayList<VideoPlayerListener> listeners = this.vpaidView.listeners;
        if (listeners != null && listeners.size() > 0 && this.vpaidView.listeners.get(0) != null) {
            this.vpaidView.listeners.get(0).onVideoThirdQuartile();
        }
    }
}
