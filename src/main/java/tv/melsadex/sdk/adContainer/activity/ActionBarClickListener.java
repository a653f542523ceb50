/*
 * Click handler that opens the browser activity's "more" menu. On platform levels below Honeycomb
 * it does nothing.
 */
package tv.melsadex.sdk.adContainer.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;

class ActionBarClickListener implements View.OnClickListener {

  final BrowserActivity activity;

  ActionBarClickListener(BrowserActivity activity) {
    this.activity = activity;
  }

  @SuppressLint("NewApi")
  @Override
  public void onClick(View v) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
      return;
    }
    activity.moreMenu.show();
  }
}
