/*
 * Binds TermsPolicyActivity's toolbar, WebView, error view and progress bar from the source view
 * by id, and sets them back to null on unbind.
 */
package com.solrodor.news.ui.terms_policy;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltevio.sharedui.view.GeneralErrorView;
import com.walesonline.R;

public class TermsPolicyActivity_ViewBinding implements Unbinder {
  private TermsPolicyActivity target;

  public TermsPolicyActivity_ViewBinding(TermsPolicyActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the layout or the view has another type; the
    // quoted field name appears in that message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.activity_terms_policy_Toolbar, "field 'toolbar'", Toolbar.class);
    target.termsPolicyWebView = Utils.findRequiredViewAsType(source, R.id.activity_terms_policy_WebView, "field 'termsPolicyWebView'", WebView.class);
    target.errorNoConnectionView = Utils.findRequiredViewAsType(source, R.id.no_connection_view, "field 'errorNoConnectionView'", GeneralErrorView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.activity_terms_policy_progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    TermsPolicyActivity target = this.target;
    // A second unbind throws because the first one cleared target; the fields are nulled only
    // after target is released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.termsPolicyWebView = null;
    target.errorNoConnectionView = null;
    target.progressBar = null;
  }
}
