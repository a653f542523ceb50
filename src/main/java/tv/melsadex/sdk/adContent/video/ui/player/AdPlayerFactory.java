package tv.melsadex.sdk.adContent.video.ui.player;

import android.content.Context;

import adserver.ad.AdMedia;

/**
 * Makes the native player for a video media file (mp4, webm, matroska).
 */
public class AdPlayerFactory {
    public static AdPlayer create(Context context, AdMedia creative, VideoPlayerListener listener, boolean autoPlay) {
        if (creative == null || creative.url == null) {
            return null;
        }
        NativeAdPlayer player = new NativeAdPlayer(context, creative, listener);
        player.setAutoStart(autoPlay);
        return player;
    }
}
