/*
 * Countdown listener tied to one AdContent. When the countdown finishes, it enables that content's
 * close button, but only if a view with a close button is attached at that moment.
 */
package tv.melsadex.sdk.adContent;

import android.annotation.TargetApi;
import android.os.Build;

import tv.melsadex.sdk.adContent.countdown.CountdownListener;

class CloseButtonListener implements CountdownListener {

  final AdContent content;

  CloseButtonListener(AdContent content) {
    this.content = content;
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
  @Override
  public void onFinished() {
    if (content.contentView != null && content.contentView.getCloseButton() != null) {
      content.contentView.getCloseButton().setCloseEnabled(true);
    }
  }
}
