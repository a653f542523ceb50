/*
 * Connects the fullscreen seek bar to the fragment and its presenter. The elapsed label follows
 * every progress change, a touch starts a seek, and releasing the bar seeks to its position.
 */
package com.jaltevio.podcasts.ui.player.fullscreen;

import android.text.format.DateUtils;
import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final PodcastPlayerFragment fragment;

    SeekBarListener(PodcastPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is in milliseconds and fromUser is not checked, so both dragging and playback
        // updates refresh the label; for example 95000 gives 95 seconds, shown as 01:35.
        fragment.startTimeView.setText(DateUtils.formatElapsedTime(progress / 1000));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        fragment.presenter.startSeek();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        fragment.presenter.seekTo(seekBar.getProgress());
    }
}
