/*
 * Screen shown after a reset request succeeds: it inflates its layout and gives the done button a
 * SuccessCloseClickListener that receives this activity.
 */
package com.alsazo.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.resources.strings.ViewIds;
import app.resources.strings.LayoutIds;

import com.alsazo.account.view.SocialButton;

public class AlsaZoForgotPasswordSuccessActivity extends Activity {

  private SocialButton doneButton;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutIds.trinity_mirror_activity_forgot_password_success);
    bindViews();
    setListeners();
  }

  private void bindViews() {
    doneButton = findViewById(ViewIds.bt_trinity_mirror_forget_success_done);
  }

  private void setListeners() {
    doneButton.setOnClickListener(new SuccessCloseClickListener(this));
  }

  /**
   * Takes no extras; the caller finishes itself right after starting this, so back does not reopen
   * the form.
   */
  public static void start(Activity activity) {
    Intent starter = new Intent(activity, AlsaZoForgotPasswordSuccessActivity.class);
    activity.startActivity(starter);
  }
}
