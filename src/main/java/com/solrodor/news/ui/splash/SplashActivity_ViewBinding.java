/*
 * Wires SplashActivity's three @BindView fields to views looked up by id in the source view, and
 * clears them again on unbind.
 */
package com.solrodor.news.ui.splash;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltevio.sharedui.view.GeneralErrorView;
import com.walesonline.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if a view is missing or has
    // another type, so the layout must contain all three ids.
    target.mainFrameLayout = Utils.findRequiredViewAsType(source, R.id.activity_main_content_FrameLayout, "field 'mainFrameLayout'", FrameLayout.class);
    target.errorView = Utils.findRequiredViewAsType(source, R.id.general_error_view, "field 'errorView'", GeneralErrorView.class);
    target.splashLogo = Utils.findRequiredViewAsType(source, R.id.fragment_splash_logo_ImageView, "field 'splashLogo'", ImageView.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    // target is nulled before the fields, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainFrameLayout = null;
    target.errorView = null;
    target.splashLogo = null;
  }
}
