/*
 * Screen shown by the forgot-password form's showNotFound callback: it inflates its layout and
 * attaches an ErrorCloseClickListener, given this activity, to the retry button.
 */
package com.alsazo.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.resources.strings.ViewIds;
import app.resources.strings.LayoutIds;

import com.alsazo.account.view.SocialButton;

public class AlsaZoForgotPasswordErrorActivity extends Activity {

  private SocialButton retryButton;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutIds.trinity_mirror_activity_forgot_password_error);
    bindViews();
    setListeners();
  }

  private void bindViews() {
    retryButton = findViewById(ViewIds.bt_trinity_mirror_forget_error_retry);
  }

  private void setListeners() {
    retryButton.setOnClickListener(new ErrorCloseClickListener(this));
  }

  /**
   * Starts with no extras; the calling form stays beneath it in the back stack.
   */
  public static void start(Activity activity) {
    Intent starter = new Intent(activity, AlsaZoForgotPasswordErrorActivity.class);
    activity.startActivity(starter);
  }
}
