package tv.melsadex.sdk.adContent;

import android.widget.TextView;

import tv.melsadex.sdk.adContent.countdown.CountdownListener;

/**
 * Countdown wiring and the skip and close capabilities a content type must supply.
 */
public interface AdContentController {

  void attachCountDown(TextView countDownView, CountdownListener countDownListener);

  ///////////////////////////
  // CONTENT CONFIGURATION //
  ///////////////////////////

  /**
   * Whether current ad should be skippable
   *
   * @return <code>true</code> if current ad could be skipped
   */
  boolean isSkippable();

  /**
   * Whether current ad should be closeable
   *
   * @return <code>true</code> if current ad could be closed
   */
  boolean isCloseable();
}
