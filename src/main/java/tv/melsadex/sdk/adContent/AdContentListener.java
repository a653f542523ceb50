/*
 * Callbacks an ad content uses to tell its host about loading, progress, countdown, skip, close,
 * completion and fullscreen events.
 */
package tv.melsadex.sdk.adContent;

public interface AdContentListener {

  void onError(Exception e);

  void onAdReady();

  void onProgress(int progress);

  void onAdStarted();

  void onSkipAvailable();

  void onCloseAvailable();

  void onAdClicked();

  void onCountDownEnd();

  void onAdClosed();

  void onAdSkipped();

  void onAdCompleted();

  void onAdVisible();

  void onAdFullscreen();
}
