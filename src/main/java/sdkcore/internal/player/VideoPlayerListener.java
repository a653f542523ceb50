package sdkcore.internal.player;

import tv.melsadex.utils.MelsadexError;

/**
 * The player and container events a publisher handles (BaseAdPublisher), under the names it
 * handles them.
 */
public interface VideoPlayerListener {
    void adWillLoad();

    void adDidLoad();

    void slotReached();

    void adWillExpand();

    void adDidExpand();

    void adWillCollapse();

    void adDidCollapse(int playTime);

    void adDidStart();

    void adWillStop();

    void adDidStop();

    void adDidPause();

    void adDidResume();

    void adDidMute();

    void adDidUnmute();

    void videoWillEnterFullscreen();

    void videoDidEnterFullscreen();

    void adWillDismissFullscreen();

    void adDidDismissFullscreen(boolean fromButton);

    void videoDidOpenBrowser();

    void videoDidCloseBrowser();

    void videoDidSkip();

    void videoRequestPause();

    void videoRequestResume();

    void videoRequestShowContainer();

    void videoRequestHideContainer();

    void videoDidFailPlayingVideo(Exception ex);

    void onContainerError(MelsadexError error);

    /**
     * 1 = slot available, 0 = slot will be requested, -1 = no slot available.
     */
    void onSlotAvailability(int available);
}
