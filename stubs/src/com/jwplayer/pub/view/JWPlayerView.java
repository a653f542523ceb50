/*
 * Stand-in for the JW Player Android SDK's player view (served by no registry; nothing is played): a plain dark
 * frame showing the playlist the player is set up with, and a play/pause control that makes the player report
 * play and pause.
 */
package com.jwplayer.pub.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jwplayer.pub.api.JWPlayer;

public class JWPlayerView extends FrameLayout {
    /** Handed the player once it is made. */
    public interface PlayerInitializationListener {
        void onPlayerInitialized(JWPlayer player);
    }

    private final TextView playlist;
    private final Button control;
    private JWPlayer player;

    public JWPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        playlist = new TextView(context);
        playlist.setTextColor(Color.WHITE);
        addView(playlist, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        control = new Button(context);
        control.setText("Play");
        control.setOnClickListener(v -> {
            if (player == null) return;
            if (player.isPlaying()) player.pause(); else player.play();
            control.setText(player.isPlaying() ? "Pause" : "Play");
        });
        addView(control, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void getPlayerAsync(Context context, Object lifecycleOwner, PlayerInitializationListener listener) {
        if (player == null) player = new JWPlayer(config -> playlist.setText(config.getPlaylistUrl()));
        new Handler(Looper.getMainLooper()).post(() -> listener.onPlayerInitialized(player));
    }
}
