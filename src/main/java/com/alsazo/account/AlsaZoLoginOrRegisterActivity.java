/*
 * Chooser screen with login and register buttons. Each button registers a callback on the shared
 * AccountManager and logs a tracker event, and a later account result closes the screen. Every
 * resume checks for an existing session: when one exists, the account is delivered, passed to
 * dispatchLoginResult, and the screen finishes. Pressing back clears the register callback.
 */
package com.alsazo.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import app.resources.strings.ViewIds;
import app.resources.strings.LayoutIds;

import com.alsazo.account.callback.AccountObserver;
import com.alsazo.account.view.SocialButton;

public class AlsaZoLoginOrRegisterActivity extends Activity {

  private SocialButton loginButton;
  private SocialButton registerButton;
  private Toolbar toolbar;
  private AccountManager repository;
  private AnalyticsTracker.ActionTracker tracker;

  @Override protected void onResume() {
    super.onResume();
    // Runs on every resume, so coming back here while already logged in closes this screen.
    checkLoggedIn();
  }

  private void checkLoggedIn() {
    if (repository.isLoggedIn()) {
      repository.deliverAccount(result -> {
        // The account is dispatched before finish, inside whatever callback deliverAccount makes.
        repository.dispatchLoginResult(result);
        finish();
      });
    }
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
    // Runs after the default back handling has started finishing this screen, so the stored
    // register callback does not outlive it.
    repository.clearRegisterCallback();
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutIds.trinity_mirror_activity_login_or_register);
    bindViews();
    setListeners();
    ToolbarStyler.applyNavigationTint(toolbar);

    // Assigned after setListeners; the listeners read these fields only when clicked, after
    // onCreate has returned, and onResume also runs after onCreate.
    repository = AccountManager.getInstance();
    tracker = ServiceLocator.getAnalyticsTracker().getActionTracker();
  }

  public static void start(Context context) {
    Intent starter = new Intent(context, AlsaZoLoginOrRegisterActivity.class);
    starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(starter);
  }

  private void bindViews() {
    loginButton = findViewById(ViewIds.bt_trinity_mirror_login_or_register_login);
    registerButton = findViewById(ViewIds.bt_trinity_mirror_login_or_register_register);
    toolbar = findViewById(ViewIds.bar_trinity_mirror_login_or_register_toolbar);
  }

  private void setListeners() {
    loginButton.setOnClickListener(view -> onLoginClicked());
    registerButton.setOnClickListener(view -> onRegisterClicked());
    toolbar.setNavigationOnClickListener(view -> finish());
  }

  private void onLoginClicked() {
    repository.setLoginCallback(result -> {
      // Success closes the screen; a failure shows its SsoError in a snackbar and leaves the
      // screen open.
      if (result.isSuccess()) {
        finish();
      } else {
        handleResult(result.getError());
      }
    });
    tracker.onCancel();
  }

  private void onRegisterClicked() {
    // The cast fixes the lambda's target type as AccountObserver; any result closes the screen
    // without inspecting it.
    repository.setLinkCallback((AccountObserver) result -> finish());
    tracker.onSubmit();
  }

  public void handleResult(SsoError ssoError) {
    // The snackbar is anchored to the login button's view.
    ErrorSnackbar.showError(ssoError, loginButton, this);
  }
}
