/*
 * Click handler that reloads the page currently shown in the browser activity's web view.
 */
package tv.melsadex.sdk.adContainer.activity;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {

  final BrowserActivity activity;

  ReloadClickListener(BrowserActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.webView.reload();
  }
}
