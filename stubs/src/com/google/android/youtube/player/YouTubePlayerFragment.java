/*
 * Stand-in for the YouTube Android Player API's player fragment (the API is served by no registry;
 * nothing is played): a plain dark placeholder frame. initialize reports success with a player on the
 * main thread, or a failure for an empty developer key. The player reports loading, loaded and
 * started for the video it is given, or an error for an empty id; tapping the frame ends the video
 * and leaving full screen is reported to the full-screen listener.
 */
package com.google.android.youtube.player;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final StandInPlayer player = new StandInPlayer();
    private TextView frame;

    public static YouTubePlayerFragment newInstance() {
        return new YouTubePlayerFragment();
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        handler.post(() -> {
            if (TextUtils.isEmpty(developerKey)) {
                listener.onInitializationFailure(this, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
            } else {
                listener.onInitializationSuccess(this, player, false);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        frame = new TextView(inflater.getContext());
        frame.setBackgroundColor(Color.BLACK);
        frame.setTextColor(Color.WHITE);
        frame.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        frame.setOnClickListener(view -> player.end());
        frame.setText(player.videoId);
        return frame;
    }

    @Override
    public void onDestroy() {
        player.release();
        super.onDestroy();
    }

    private class StandInPlayer implements YouTubePlayer {
        private PlayerStateChangeListener stateListener;
        private OnFullscreenListener fullscreenListener;
        private boolean fullscreen;
        private String videoId;

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateListener = listener;
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            fullscreenListener = listener;
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            boolean changed = this.fullscreen != fullscreen;
            this.fullscreen = fullscreen;
            if (changed && fullscreenListener != null) {
                fullscreenListener.onFullscreen(fullscreen);
            }
        }

        @Override
        public void loadVideo(String videoId) {
            this.videoId = videoId;
            if (frame != null) {
                frame.setText(videoId);
            }
            if (stateListener == null) {
                return;
            }
            stateListener.onLoading();
            if (TextUtils.isEmpty(videoId)) {
                stateListener.onError(ErrorReason.NOT_PLAYABLE);
                return;
            }
            stateListener.onLoaded(videoId);
            stateListener.onVideoStarted();
        }

        @Override
        public String getVideoId() {
            return videoId;
        }

        void end() {
            if (videoId != null && stateListener != null) {
                stateListener.onVideoEnded();
            }
        }

        @Override
        public void release() {
            stateListener = null;
            fullscreenListener = null;
        }
    }
}
