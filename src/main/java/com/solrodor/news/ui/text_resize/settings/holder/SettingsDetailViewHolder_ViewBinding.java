/*
 * Binds the detail row's text view on top of the title view that the parent binding sets, and
 * clears both on unbind.
 */
package com.solrodor.news.ui.text_resize.settings.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.walesonline.R;

public class SettingsDetailViewHolder_ViewBinding extends SettingsViewHolder_ViewBinding {
  private SettingsDetailViewHolder target;

  public SettingsDetailViewHolder_ViewBinding(SettingsDetailViewHolder target, View source) {
    // The parent constructor sets titleTextView first, so the holder is fully bound by the time
    // this constructor returns.
    super(target, source);

    this.target = target;

    target.detailTextView = Utils.findRequiredViewAsType(source, R.id.list_item_settings_detail_TextView, "field 'detailTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingsDetailViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.detailTextView = null;

    // Clears its own field first, then lets the parent clear titleTextView.
    super.unbind();
  }
}
