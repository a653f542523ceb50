/*
 * Looks up the title text view that every settings row holder shares, and clears it on unbind. The
 * row-specific bindings extend this class.
 */
package com.solrodor.news.ui.text_resize.settings.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.walesonline.R;

public class SettingsViewHolder_ViewBinding implements Unbinder {
  private SettingsViewHolder target;

  public SettingsViewHolder_ViewBinding(SettingsViewHolder target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.list_item_settings_title_TextView, "field 'titleTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingsViewHolder target = this.target;
    // Nulling target first makes a second unbind throw instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
  }
}
