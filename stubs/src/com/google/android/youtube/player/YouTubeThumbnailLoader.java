/*
 * Stand-in for the YouTube Android Player API's thumbnail loader (the API is served by no registry;
 * nothing is fetched): setVideo shows a plain placeholder frame in the thumbnail view and reports the
 * loaded thumbnail for the video id, or an error for an empty id; a released loader loads nothing.
 */
package com.google.android.youtube.player;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class YouTubeThumbnailLoader {
    public enum ErrorReason {
        NETWORK_ERROR,
        NOT_PLAYABLE,
        INTERNAL_ERROR,
        UNKNOWN
    }

    public interface OnThumbnailLoadedListener {
        void onThumbnailLoaded(YouTubeThumbnailView view, String videoId);

        void onThumbnailError(YouTubeThumbnailView view, ErrorReason errorReason);
    }

    private final YouTubeThumbnailView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnThumbnailLoadedListener listener;
    private boolean released;

    YouTubeThumbnailLoader(YouTubeThumbnailView view) {
        this.view = view;
    }

    public void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener) {
        this.listener = listener;
    }

    public void setVideo(String videoId) {
        if (released) {
            throw new IllegalStateException("This YouTubeThumbnailLoader has been released");
        }
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            if (TextUtils.isEmpty(videoId)) {
                listener.onThumbnailError(view, ErrorReason.NOT_PLAYABLE);
                return;
            }
            view.setImageDrawable(new ColorDrawable(Color.rgb(0xCC, 0x00, 0x00)));
            listener.onThumbnailLoaded(view, videoId);
        });
    }

    public void release() {
        released = true;
    }
}
