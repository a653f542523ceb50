package tv.melsadex.sdk.adContent.video.ui.player.vpaidPlayer;

/**
 * A failure of a VPAID ad (its script's AdError, or no AdLoaded in time).
 */
public class VPAIDException extends Exception {
    public VPAIDException(String message) {
        super(message);
    }
}
