/*
 * Base class for an ad's content. It holds the ad data, the view the ad is drawn into, the
 * listeners told about lifecycle events, and a countdown that unlocks the close button. Hosts call
 * setView, onAdLoaded and startCountDown, in either order: the countdown is attached to the view's
 * close-button text whenever both exist, and CloseButtonListener enables closing when it ends. In
 * this class, requestSkip and requestClose only set flags, and isEnded reads the close flag. Links
 * starting with http open in the in-app BrowserActivity; other links go to an external handler,
 * and if no app can take them they fall back to the in-app browser.
 */
package tv.melsadex.sdk.adContent;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import adserver.ad.AdContentType;
import adserver.log.Logger;
import tv.melsadex.sdk.adContainer.activity.BrowserActivity;
import tv.melsadex.sdk.adContent.countdown.CountdownListener;
import tv.melsadex.sdk.adContent.countdown.CountdownManager;
import tv.melsadex.sdk.adContent.views.AbstractAdContentView;
import tv.melsadex.sdk.publisher.MelsadexConfiguration;

public abstract class AdContent implements AdContentController {

  public enum PlaybackControl {
    EXTERNAL,
    AUTOMATIC,
  }

  public enum PlacementAdType {
    PlacementAdTypeBanner,
    PlacementAdTypeInterstitial,
    PlacementAdTypeTab,
    PlacementAdTypeNativeVideo;

    /**
     * Gives the short label without the PlacementAdType prefix; for example, PlacementAdTypeTab
     * becomes "Tab".
     */
    @Override
    public String toString() {
      switch (this) {
        case PlacementAdTypeBanner:
          return "Banner";
        case PlacementAdTypeInterstitial:
          return "Interstitial";
        case PlacementAdTypeTab:
          return "Tab";
        case PlacementAdTypeNativeVideo:
          return "NativeVideo";
        default:
          return "unknown";
      }
    }
  }

  /**
   * Current AdContent instance unique id into registry
   */
  private int registryId;
  /**
   * Context associated with given ad request
   */
  protected Context context;

  protected AdContentActionListener actionListener;

  /**
   * Set by requestSkip; cleared by stopCountDown and release.
   */
  protected boolean skipRequested = false;

  /**
   * Set by requestClose and returned by isEnded; cleared by release.
   */
  protected boolean closeRequested = false;

  protected boolean autoPlay = true;


  /**
   * Each instance gets its own listener pointing back at itself, so the end of the countdown
   * enables this content's close button. release sets this to null.
   */
  protected CountdownListener countDownListener = new CloseButtonListener(this);

  /**
   * Sent to BrowserActivity as the "adcontent_id" extra when a link opens in the app.
   */
  protected int adContentId;

  public AbstractAdContentView contentView;

  protected AdContentListener callbacks;

  protected MelsadexConfiguration configuration;

  protected CountdownManager countDown;

  public AdContentType adData;

  protected AdContent(Context context, MelsadexConfiguration configuration) {
    this.context = context;
    this.configuration = configuration;
  }

  public void requestSkip() {
    Logger.debug("AdContent", "requestSkip");
    skipRequested = true;
  }

  /**
   * This method, onCountDownEnded, onPlaybackPaused and onPlaybackStopped all call callbacks
   * without a null check, so setCallbacks must run before them.
   */
  public void onCountDownStarted() {
    callbacks.onSkipAvailable();
  }

  public void onCountDownEnded() {
    callbacks.onCountDownEnd();
  }

  public void onVideoStarted() {

  }

  public void onAdResumed() {

  }

  public void onAdPaused() {

  }

  /**
   * A pause in playback is reported to listeners as a skip.
   */
  public void onPlaybackPaused() {
    callbacks.onAdSkipped();
  }

  public void onAdEnded() {

  }

  public void onVideoCompleted() {

  }

  public void setAdData(AdContentType data) {
    this.adData = data;
  }

  public void setAutoPlay(boolean autoplay) {
   this.autoPlay = autoplay;
  }

  public void setRegistryId(int registryId) {
    this.registryId = registryId;
  }

  /**
   * A stop in playback is reported to listeners as onAdVisible.
   */
  public void onPlaybackStopped() {
    callbacks.onAdVisible();
  }

  public void onPause() {

  }

  public void onResume() {

  }

  /**
   * Playback was interrupted by the host (the view left, another screen came over it).
   */
  public void onAdInterrupted() {

  }

  /**
   * The container tells whether the ad is on screen (enough of it to count as viewable).
   */
  public void onViewabilityChanged(boolean viewable) {

  }

  public AdContentType getAdData() {
    return adData;
  }

  public ViewGroup getContentView() {
    return contentView;
  }

  public MelsadexConfiguration getConfiguration() {
    // Falls back to a new default configuration when none was given, so callers never get null.
    // The fallback is not stored, so each such call builds another one.
    return configuration == null ? new MelsadexConfiguration() : configuration;
  }

  /**
   * Drops the view, the countdown listener and the data, releases any countdown, and clears both
   * request flags. Unlike stopCountDown, it leaves the countdown field set.
   */
  public void release() {
    contentView = null;
    countDownListener = null;
    adData = null;
    if (countDown != null) {
      countDown.release();
    }
    closeRequested = false;
    skipRequested = false;
  }

  /**
   * Needs adData to be set, because getAdData is dereferenced. With a view, the countdown text is
   * made visible and driven along with countDownListener. Without a view, the countdown runs bare,
   * and setView attaches it to a view later.
   */
  public void startCountDown() {
    if (contentView != null) {
      contentView.getCloseButton().getCountDownView().setVisibility(View.VISIBLE);
      countDown = new CountdownManager(getAdData().getComponents().getCloseButton().getCountdown(), contentView.getCloseButton().getCountDownView(), countDownListener);
    } else {
      countDown = new CountdownManager(getAdData().getComponents().getCloseButton().getCountdown());
    }

  }

  /**
   * Acts only when a countdown exists. Setting the field to null lets a later startCountDown begin
   * afresh.
   */
  public void stopCountDown() {
    if (countDown != null) {
      skipRequested = false;
      countDown.release();
      countDown = null;
    }
  }

  /** The ad was closed. */
  public boolean isEnded() {
    return closeRequested;
  }

  public void requestClose() {
    Logger.debug("AdContent", "requesClose");
    closeRequested = true;
  }

  /**
   * adData is stored before listeners hear onAdReady, so they can read it through getAdData.
   */
  public void onAdLoaded(AdContentType adData, boolean fullscreen) {
    setAdData(adData);
    if (callbacks != null) {
      callbacks.onAdReady();
    }
  }

  public void setAdContentId(int adContentId) {
    this.adContentId = adContentId;
  }

  public abstract void setFullscreen(boolean fullscreen);

  /**
   * Any ViewGroup that is not an AbstractAdContentView is ignored, and the previous view is kept.
   */
  public void setView(ViewGroup contentView) {
    Logger.debug("AdContent", "setView");
    if (contentView instanceof AbstractAdContentView) {
      this.contentView = (AbstractAdContentView) contentView;
      // A countdown that is running but not yet drawing into this view's close-button text is
      // attached to it. This covers a countdown started before any view existed, or one moved to a
      // new view.
      if (countDown != null && this.contentView.getCloseButton() != null && !countDown.isTrackingView(this.contentView.getCloseButton().getCountDownView())) {
        this.contentView.getCloseButton().getCountDownView().setVisibility(View.VISIBLE);
        countDown.attachTextView(this.contentView.getCloseButton().getCountDownView(), countDownListener);
      } else {
        // If the countdown already finished before this view arrived, close is enabled directly,
        // so the new view still gets a usable close button.
        if (countDown != null && this.contentView.getCloseButton() != null && countDown.isFinished()) {
          this.contentView.getCloseButton().enableClose();
        }
      }
    }
  }

  public void setCallbacks(AdContentListener callbacks) {
    this.callbacks = callbacks;
  }

  public void setActionListener(AdContentActionListener actionListener) {
    this.actionListener = actionListener;
  }

  /**
   * Sends the link through openUrlInApp without forcing it. Then, if callbacks are set, tells them
   * close is now available.
   */
  protected void openUrl(final String url, boolean isAutoClick, boolean canOpenExternal) {
      openUrlInApp(context, url, false);
      if (callbacks != null) {
        callbacks.onCloseAvailable();
      }
  }

  protected void openUrlInApp(Context context, String url, boolean forceOpen) {
    // Any URL starting with "http", which includes https, opens in BrowserActivity, and so does
    // any URL when forceOpen is true. Other schemes go to openUrlExternal.
    if (url.startsWith("http") || forceOpen) {
      Intent intent = new Intent(context, BrowserActivity.class);
      intent.putExtra("extra_url", url);
      intent.putExtra("open_show_back", true);
      intent.putExtra("open_show_forward", true);
      intent.putExtra("open_show_refresh", true);
      intent.putExtra("adcontent_id", adContentId);
      // NEW_TASK is required when the context used to start an activity is not itself an Activity.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    } else {
      openUrlExternal(context, url);
    }
  }

  protected void openUrlExternal(Context context, String url) {
    try {
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      Logger.reportError("AdContent", "Unable to startActivity for given url: " + url + ", falling back to browser");
      openUrlInApp(context, url, true);
    }
  }

}
