/*
 * Looks up the activity's toolbar and settings view by id in the given root view, and clears both
 * again on unbind.
 */
package com.solrodor.news.ui.text_resize;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrodor.news.ui.text_resize.settings.SettingsView;
import com.walesonline.R;

public class TextSizeSelectionActivity_ViewBinding implements Unbinder {
  private TextSizeSelectionActivity target;

  public TextSizeSelectionActivity_ViewBinding(TextSizeSelectionActivity target, View source) {
    this.target = target;

    // Each lookup fails at once if the view is missing or has another type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.activity_settings_detail_Toolbar, "field 'toolbar'", Toolbar.class);
    target.settingsView = Utils.findRequiredViewAsType(source, R.id.settings_view_content, "field 'settingsView'", SettingsView.class);
  }

  @Override
  public void unbind() {
    TextSizeSelectionActivity target = this.target;
    // A second unbind throws, because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.settingsView = null;
  }
}
