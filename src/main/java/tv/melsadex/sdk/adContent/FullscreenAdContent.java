/*
 * Fullscreen version of the web-view video content. It always reports itself skippable, turns
 * threshold-based launch and video start into automatic ones on load, and passes play, pause and
 * release to its parent only for VAST creatives. Setting a view lets the parent attach the
 * countdown, and then checks the countdown if playback has not started. Closing resumes video
 * control, releases the content and reports a collapse. On the end screen it runs a countdown
 * timer with donut progress, and a replay hides the sound and close buttons.
 */
package tv.melsadex.sdk.adContent;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import adserver.ad.AdContentType;
import adserver.log.Logger;
import tv.melsadex.sdk.adContent.countdown.CountdownManager;

public class FullscreenAdContent extends WebViewAdContent{

  /**
   * Passes a null context and configuration, so getConfiguration returns a default object, and the
   * parent's openUrlInApp returns immediately while context stays null.
   */
  protected FullscreenAdContent() {
    super(null, null);
  }

  private BitmapDrawable drawable;


  @Override
  public boolean isSkippable() {
    return true;
  }

  @Override
  public void requestSkip() {
    Logger.debug("FullscrenAdContent", "requestSkip");
    super.requestSkip();
  }

  @Override
  public void onCountDownStarted() {
    callbacks.onSkipAvailable();
  }

  @Override
  public void onVideoStarted() {
  }

  @Override
  public void onAdResumed() {
  }

  @Override
  public void onPlaybackPaused() {

  }

  @Override
  public void play() {
    // Only CreativeDataVast reaches the parent; for every other content type, play and pauseVideo
    // do nothing.
    switch (adData.getContentType()) {
      case CreativeDataVast:
        super.play();
        break;
      default:
        break;
    }
  }

  @Override
  public void pauseVideo() {
    switch (adData.getContentType()) {
      case CreativeDataVast:
        super.pauseVideo();
        break;
      default:
        break;
    }
  }

  /**
   * Reports the "endscreen" state first, then shows the end screen only if it is not already
   * visible. A timer is created only when none exists or the previous one has finished, so calling
   * this again does not restart a running timer.
   */
  @Override
  public void showEndScreen() {
    if (actionListener != null) {
      actionListener.onStateChanged("endscreen");
    }
    if (this.contentView != null && !this.contentView.isEndScreenVisible()) {
      this.contentView.showEndScreen(this.configuration.endScreenStyle);
      if (this.countDownTimer == null || this.countDownTimer.isFinished()) {
        this.countDownTimer = new CountdownManager(this.contentView.getEndScreen().getCountDown(), this.contentView.getEndScreen().getDonutProgress(), this.timerListener);
      }
    }
  }


  @Override
  protected void replay() {
    super.replay();

    // The buttons are hidden only after the parent replay has run, and only when a view exists.
    if (this.contentView == null) return;

    if (this.contentView.getSoundButton() != null) {
      this.contentView.getSoundButton().setVisibility(View.GONE);
    }
    if (this.contentView.getCloseButton() != null) {
      this.contentView.getCloseButton().setVisibility(View.GONE);
    }
  }

  @Override
  public void stopPlayer() {
    // Stopping the player is reported to listeners as a skip.
    callbacks.onAdSkipped();
  }

  @Override
  public void restoreAd() {
    if (videoPlayer != null) {
      // getDuration is divided by 1000 to compare with playedSeconds, and the result is kept at
      // least 1 so the division below cannot be by zero. Example: 30500 gives 30, and 15 played
      // seconds gives 50 percent.
      int duration = (int) videoPlayer.getDuration() / 1000;
      if (duration <= 0) {
        duration = 1;
      }
      final int percent = (playedSeconds * 100) / duration;

      callbacks.onProgress(percent);
    } else {
      callbacks.onProgress(0);
    }
    // Progress is reported before release, because release can clear the state it is read from.
    this.release();
  }

  public BitmapDrawable getDrawable() {
    return drawable;
  }

  @Override
  public void onAdLoaded(AdContentType adData, boolean fullscreen) {
    // Both "threshold" values become "auto" before super.onAdLoaded, so the parent load and the
    // onAdReady listeners see the changed behavior. Both getters must return a non-null value.
    if (adData.getBehavior().getLaunch().equals("threshold")) {
      adData.getBehavior().setLaunch("auto");
    }
    if (adData.getBehavior().getVideoStart().equals("threshold")) {
      adData.getBehavior().setVideoStart("auto");
    }
    super.onAdLoaded(adData, fullscreen);
  }

  @Override
  public void onPlayerLoaded() {
    Logger.debug("FullscrenAdContent", "nativeVideoPlayerIsLoaded");
    if (callbacks != null) {
      callbacks.onAdFullscreen();
    }
  }

  @Override
  public void onVideoFinished() {
    super.onVideoFinished();
  }

  @Override
  public void onPlaybackStopped() {
  }

  @Override
  public void setFullscreen(boolean fullscreen) {
  }

  /**
   * The drawable is always cleared, but the parent release chain, including closing the overlay
   * and the base cleanup, runs only for VAST data. With no data set, nothing more is released.
   */
  @Override
  public void release() {
    setDrawable(null);

    if (adData != null) {
      switch (adData.getContentType()) {
        case CreativeDataVast:
          super.release();
          break;
        default:
          break;
      }
    }
  }

  /**
   * Steps run in this order: video control is resumed, the content is released, a collapse is
   * reported, and then sound is turned off. The base closeRequested flag is not set here.
   */
  @Override
  public void requestClose() {
    Logger.debug("FullscrenAdContent", "requestClose");
    if (videoControl != null) {
      videoControl.onResume();
    }
    release();
    if (actionListener != null) {
      actionListener.onStateChanged("collapse");
    }
    if (videoControl != null) {
      videoControl.onSoundStateChanged(false);
    }
  }

  @Override
  public void setView(ViewGroup contentView) {
    this.setFullscreen(true);
    super.setView(contentView);

    // checkCountdown runs only while the state tracker says playback has not started yet.
    if (!this.stateTracker.isStarted()) {
      super.checkCountdown();
    }
  }

  public void setDrawable(BitmapDrawable drawable) {
    this.drawable = drawable;
  }

  @Override
  public void onNativeTouch(boolean isUserAction) {
    Logger.debug("FullscrenAdContent", "displayPlayerDidTouch");
    // Touches are ignored while isFullscreen is set. On the end screen, a touch only hides the
    // donut.
    if (this.isFullscreen) return;
    if (this.contentView != null && this.contentView.isEndScreenVisible()) {
      this.contentView.getEndScreen().hideDonut();
      return;
    }

    // Only the "click" behavior opens a link, and an empty click URL stops it. Playback is paused
    // before the URL opens.
    if (adData.getBehavior().getPlayerClick().equals("click")) {
      if (TextUtils.isEmpty(adData.getClickUrl())) return;
      this.requestPause();
      openUrl(adData.getClickUrl(), isUserAction, true);
    }

  }

  @Override
  public void onProgressUpdated(long progress) {
    super.onProgressUpdated(progress);
  }


}
