package tv.melsadex.sdk.publisher;

import tv.melsadex.utils.MelsadexError;

/**
 * The callbacks a publisher fires to its host. Every method does nothing here: a host extends
 * this class and overrides the events it wants (calling super).
 */
public class PublisherListener {
    public void onAdWillLoad() {
    }

    public void onAdDidLoad() {
    }

    public void onAdFailed(MelsadexError error) {
    }

    public void onNoSlotAvailable() {
    }

    public void onAdDidStart() {
    }

    public void onAdWillStop() {
    }

    public void onAdDidStop() {
    }

    public void onAdDidPause() {
    }

    public void onAdDidResume() {
    }

    public void onAdDidMute() {
    }

    public void onAdDidUnmute() {
    }

    public void onAdWillExpand() {
    }

    public void onAdDidExpand() {
    }

    public void onAdWillCollapse() {
    }

    public void onAdDidCollapse() {
    }

    public void onVideoWillEnterFullscreen() {
    }

    public void onVideoDidEnterFullscreen() {
    }

    public void onAdWillDismissFullscreen() {
    }

    public void onAdDidDismissFullscreen() {
    }

    public void onVideoDidOpenBrowser() {
    }

    public void onVideoDidCloseBrowser() {
    }

    public void onVideoDidSkip() {
    }

    public void onAdDidClean() {
    }
}
