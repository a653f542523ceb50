/*
 * Finishes the forgot-password success activity when the bound view is clicked, closing that
 * screen.
 */
package com.alsazo.account;

import android.view.View;

class SuccessCloseClickListener implements View.OnClickListener {
  final AlsaZoForgotPasswordSuccessActivity activity;

  SuccessCloseClickListener(
          AlsaZoForgotPasswordSuccessActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(View v) {
    activity.finish();
  }
}
