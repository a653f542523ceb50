/*
 * Hosts a full-screen Brightcove video view with a loading overlay. onCreate binds the layout
 * views, tints the seek bar and hands the intent extras to BrightcovePlayerHelper. The listener
 * classes call back into showLoading, hideLoading, showSystemUi and hideSystemUi through the
 * helper's activity field. The two system UI methods switch between a stable layout with visible
 * bars and immersive full screen with the navigation bar hidden.
 */
package com.solrodor.news.ui.video.brightcove;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import androidx.core.content.res.ResourcesCompat;

import com.brightcove.player.model.Video;
import com.brightcove.player.view.BrightcovePlayer;
import com.walesonline.R;

/**
 * Activity to play full screen video using the Brightcove Player SDK.
 * 
 * This Activity extends BrightcovePlayer to leverage its lifecycle management
 * with the Brightcove View.
 * 
 */
public class BrightcoveFullScreenVideoActivity extends BrightcovePlayer {

    private View decorView;

    protected VideoLoadingView loadingView;
    private BrightcovePlayerHelper playerHelper;

    private void tintSeekBar() {
        SeekBar seekBar = brightcoveVideoView.findViewById(R.id.seek_bar);
        // The primary_color value, applied with SRC_IN, recolours the progress part of the seek
        // bar while keeping its shape.
        int primaryColor = ResourcesCompat.getColor(getResources(), R.color.primary_color, getTheme());
        Drawable progressDrawable = seekBar.getProgressDrawable();
        progressDrawable.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
    }

    protected void playVideo(Video video, int currentTime) {
        brightcoveVideoView.setVisibility(View.VISIBLE);
        // The video is made visible and added, playback starts, and then it seeks to currentTime;
        // VideoLoadListener passes 0, which starts from the beginning.
        brightcoveVideoView.add(video);
        brightcoveVideoView.start();
        brightcoveVideoView.seekTo(currentTime);
    }

    protected void hideLoading() {
        loadingView.hide();
    }

    protected void hideSystemUi() {
        // Hides the status and navigation bars in immersive mode while keeping a stable
        // full-screen layout; when the bars come back, SystemUiVisibilityListener shows the
        // controls.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    protected void showLoading() {
        loadingView.show();
    }

    protected void showSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The layout views are assigned before super.onCreate, and seek bar tinting and helper
        // initialisation run only after it.
        setContentView(R.layout.activity_brightcove_full_screen_video);
        decorView = getWindow().getDecorView();
        loadingView = findViewById(R.id.video_loading_view);
        brightcoveVideoView = findViewById(R.id.fullscreen_brightcove_view);
        playerHelper = new BrightcovePlayerHelper(this);
        super.onCreate(bundle);
        tintSeekBar();
        playerHelper.initialize(getIntent().getExtras());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The helper is released first, then playback stops, so leaving the screen ends the video.
        playerHelper.release();
        brightcoveVideoView.stopPlayback();
    }

    protected View getDecorView() {
        return decorView;
    }
}
