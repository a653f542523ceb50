/*
 * Stand-in for the Brightcove Player SDK's video view (not served by a public registry; no video is
 * decoded or shown): a plain dark frame with the player's controls (play/pause, a seek bar, an exit
 * button). It plays nothing, but emits the events a player emits as its controls are used: play and
 * didPlay, didPause, seekTo, cuePoint for each cue point passed, didSeekTo, completed at the end,
 * didShowMediaControls and didHideMediaControls, didExitFullScreen.
 */
package com.brightcove.player.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.brightcove.player.analytics.Analytics;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventEmitterImpl;
import com.brightcove.player.mediacontroller.BrightcoveMediaController;
import com.brightcove.player.model.Video;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseVideoView extends FrameLayout {
    private final EventEmitter eventEmitter = new EventEmitterImpl();
    private final Analytics analytics = new Analytics();
    private final BrightcoveMediaController mediaController;
    private final SeekBar seekBar;
    private final Button playButton;
    private Video video;
    private boolean playing;
    private int position;
    private boolean updatingSeekBar;

    public BaseVideoView(Context context) {
        this(context, null);
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(Color.DKGRAY);
        playButton = new Button(context);
        playButton.setText("Play");
        playButton.setOnClickListener(view -> {
            if (playing) {
                pause();
            } else {
                start();
            }
        });
        seekBar = new SeekBar(context);
        seekBar.setId(context.getResources().getIdentifier("seek_bar", "id", context.getPackageName()));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (!updatingSeekBar) {
                    seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        Button exitButton = new Button(context);
        exitButton.setText("Exit");
        exitButton.setOnClickListener(view -> emit("didExitFullScreen", null));
        bar.addView(playButton);
        bar.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(exitButton);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mediaController = new BrightcoveMediaController(bar, eventEmitter);
        setOnClickListener(view -> {
            if (mediaController.isShowing()) {
                mediaController.hide();
            } else {
                mediaController.show();
            }
        });
    }

    public EventEmitter getEventEmitter() {
        return eventEmitter;
    }

    public Analytics getAnalytics() {
        return analytics;
    }

    public BrightcoveMediaController getBrightcoveMediaController() {
        return mediaController;
    }

    /**
     * This stub keeps only the last video added and starts it from zero. The SDK's view appends
     * each added video to a playlist.
     */
    public void add(Video video) {
        this.video = video;
        position = 0;
        setSeekBar(video.getDuration(), 0);
    }

    public void start() {
        if (video == null) {
            return;
        }
        playing = true;
        playButton.setText("Pause");
        emit("play", null);
        emit("didPlay", null);
    }

    public void pause() {
        playing = false;
        playButton.setText("Play");
        emit("didPause", null);
    }

    public void seekTo(int millis) {
        if (video == null) {
            return;
        }
        int target = Math.max(0, Math.min(millis, video.getDuration()));
        Map<String, Object> seek = new HashMap<>();
        seek.put("seekPosition", target);
        emit("seekTo", seek);
        for (int cuePoint : getCuePoints()) {
            if (cuePoint > position && cuePoint <= target) {
                Map<String, Object> properties = new HashMap<>();
                properties.put("position", cuePoint);
                properties.put("duration", video.getDuration());
                emit("cuePoint", properties);
            }
        }
        position = target;
        setSeekBar(video.getDuration(), target);
        emit("didSeekTo", seek);
        if (video.getDuration() > 0 && target >= video.getDuration()) {
            playing = false;
            playButton.setText("Play");
            emit("completed", null);
        }
    }

    public void stopPlayback() {
        playing = false;
        video = null;
        position = 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Nothing plays here, so the position changes only through seekTo and stopPlayback. The SDK's
     * view reports a position that moves forward during playback.
     */
    public int getCurrentPosition() {
        return position;
    }

    @SuppressWarnings("unchecked")
    private List<Integer> getCuePoints() {
        Object cuePoints = video.getProperties().get("cuePoints");
        return cuePoints instanceof List ? (List<Integer>) cuePoints : Collections.emptyList();
    }

    private void setSeekBar(int max, int progress) {
        updatingSeekBar = true;
        seekBar.setMax(max);
        seekBar.setProgress(progress);
        updatingSeekBar = false;
    }

    private void emit(String type, Map<String, Object> properties) {
        eventEmitter.emit(type, properties);
    }
}
