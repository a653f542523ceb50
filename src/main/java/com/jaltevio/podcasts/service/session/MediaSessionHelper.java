package com.jaltevio.podcasts.service.session;

import android.app.Activity;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;

/**
 * Reads the podcast session through the activity's media controller.
 */
public final class MediaSessionHelper {
    private MediaSessionHelper() {
    }

    /** Whether the session's current media is the given one; false without a controller or media. */
    public static boolean isCurrentMedia(Activity activity, String mediaId) {
        if (activity == null || mediaId == null) {
            return false;
        }
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);
        MediaMetadataCompat metadata = controller == null ? null : controller.getMetadata();
        return metadata != null && mediaId.equals(metadata.getDescription().getMediaId());
    }
}
