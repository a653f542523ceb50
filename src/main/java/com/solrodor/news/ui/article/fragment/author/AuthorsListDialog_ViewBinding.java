/*
 * Binds and unbinds AuthorsListDialog's follow button: the constructor finds the required view in
 * the given root, and unbind clears the field once.
 */
package com.solrodor.news.ui.article.fragment.author;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.walesonline.R;

public class AuthorsListDialog_ViewBinding implements Unbinder {
  private AuthorsListDialog target;

  public AuthorsListDialog_ViewBinding(AuthorsListDialog target, View source) {
    this.target = target;

    target.followButton = Utils.findRequiredView(source, R.id.author_follow_button, "field 'followButton'");
  }

  @Override
  public void unbind() {
    AuthorsListDialog target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.followButton = null;
  }
}
