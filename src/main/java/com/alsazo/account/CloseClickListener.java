/*
 * Closes the forgot-password activity by finishing it when the bound view is clicked.
 */
package com.alsazo.account;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
  final AlsaZoForgotPasswordActivity activity;

  CloseClickListener(AlsaZoForgotPasswordActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(View v) {
    activity.finish();
  }
}
