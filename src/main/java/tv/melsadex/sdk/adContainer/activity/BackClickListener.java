/*
 * Click handler that sends a tap on the browser's back control through the activity's own
 * onBackPressed handling.
 */
package tv.melsadex.sdk.adContainer.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener {

  final BrowserActivity activity;

  BackClickListener(BrowserActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.onBackPressed();
  }
}
