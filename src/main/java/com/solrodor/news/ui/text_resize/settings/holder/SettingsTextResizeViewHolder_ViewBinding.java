/*
 * Binds the resize row's seek bar and sample text view after the parent binding has set the title
 * view, and clears all three on unbind.
 */
package com.solrodor.news.ui.text_resize.settings.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.walesonline.R;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class SettingsTextResizeViewHolder_ViewBinding extends SettingsViewHolder_ViewBinding {
  private SettingsTextResizeViewHolder target;

  public SettingsTextResizeViewHolder_ViewBinding(SettingsTextResizeViewHolder target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup fails at once if the inflated row lacks the id or holds another view type there.
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.text_size_seekbar, "field 'seekBar'", DiscreteSeekBar.class);
    target.textSizeExample = Utils.findRequiredViewAsType(source, R.id.text_size_example, "field 'textSizeExample'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingsTextResizeViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.seekBar = null;
    target.textSizeExample = null;

    // Called last, so the parent clears titleTextView after this binding has cleared its own
    // fields.
    super.unbind();
  }
}
