/*
 * Assigns the row's two text views and remove button from the inflated item view. unbind clears
 * them again.
 */
package com.solrodor.news.ui.dev_options;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.walesonline.R;

public class HistoryItemHolder_ViewBinding implements Unbinder {
  private HistoryItemHolder target;

  public HistoryItemHolder_ViewBinding(HistoryItemHolder target, View source) {
    this.target = target;

    // Throws when a view is missing or has another type; the quoted text names the field in that
    // error.
    target.urlTitleTextView = Utils.findRequiredViewAsType(source, R.id.history_item_url_ttle_TextView, "field 'urlTitleTextView'", TextView.class);
    target.urlTextView = Utils.findRequiredViewAsType(source, R.id.history_item_url_TextView, "field 'urlTextView'", TextView.class);
    target.removeButton = Utils.findRequiredViewAsType(source, R.id.history_item_remove_Button, "field 'removeButton'", ImageButton.class);
  }

  @Override
  public void unbind() {
    HistoryItemHolder target = this.target;
    // Calling unbind twice throws here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.urlTitleTextView = null;
    target.urlTextView = null;
    target.removeButton = null;
  }
}
