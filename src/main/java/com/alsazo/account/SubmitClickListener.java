/*
 * Sends the text currently in the email field to the presenter's requestReset when the bound view
 * is clicked.
 */
package com.alsazo.account;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
  final AlsaZoForgotPasswordActivity activity;

  SubmitClickListener(AlsaZoForgotPasswordActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(View v) {
    activity.presenter.requestReset(activity.emailLayout.getEditText().getText().toString());
  }
}
