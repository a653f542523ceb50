/*
 * Toggles the fullscreen ad's sound on each click and keeps the sound button in step.
 */
package tv.melsadex.sdk.adContainer.activity;

import android.view.View;

import tv.melsadex.sdk.adContent.views.componentView.SoundButtonView;

/**
 * Click handler toggling the sound of the current video
 */
class SoundToggleListener implements View.OnClickListener {
    final BaseFullscreenActivity fullscreen;
    final SoundButtonView soundButton;

    SoundToggleListener(BaseFullscreenActivity fullscreen, SoundButtonView soundButton) {
        this.fullscreen = fullscreen;
        this.soundButton = soundButton;
    }

    @Override
    public void onClick(View v) {
        // Reads the current state from the content on each click. The button is then set to the
        // new state directly rather than read back.
        if (fullscreen.adContent.isMuted()) {
            fullscreen.adContent.requestUnmute(true);
            soundButton.setMuted(false);
        } else {
            fullscreen.adContent.requestMute(true);
            soundButton.setMuted(true);
        }
    }
}
