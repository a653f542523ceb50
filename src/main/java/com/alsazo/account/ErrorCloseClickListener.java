/*
 * Finishes the forgot-password error activity when the bound view is clicked, closing that screen.
 */
package com.alsazo.account;

import android.view.View;

class ErrorCloseClickListener implements View.OnClickListener {
  final AlsaZoForgotPasswordErrorActivity activity;

  ErrorCloseClickListener(AlsaZoForgotPasswordErrorActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(View v) {
    activity.finish();
  }
}
