/*
 * Registration entry screen. An email button opens email registration, and showNetwork adds social
 * buttons at runtime that all share one RegisterCategoryClickListener. A LoginController built
 * over AccountManager and the view tracker drives the screen through LoginListener: it shows
 * loading and errors, opens email registration on an account conflict, hands LoginParams to the
 * email login form, and on success closes the screen. Permission results go to the controller, and
 * a RESULT_OK with request code 2 makes it observe the session. Progress visibility survives
 * recreation through the saved-state bundle.
 */
package com.alsazo.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import app.resources.strings.ViewIds;
import app.resources.strings.LayoutIds;
import app.resources.strings.StringIds;

import com.alsazo.account.view.SocialButton;

public class AlsaZoRegisterActivity extends Activity implements LoginController.LoginListener {

    private SocialButton registerEmailButton;
    private LinearLayout socialContainer;
    /**
     * One listener instance is shared by every social button; each button carries its
     * SocialNetwork as its view tag.
     */
    private View.OnClickListener socialClickListener = new RegisterCategoryClickListener(this);
    LoginController presenter;
    private Toolbar toolbar;

    @Override public void finish() {
        // Closes any progress dialog still showing so it is not left open after this screen
        // finishes.
        if (ProgressDialogHelper.isProgressShowing()) ProgressDialogHelper.dismissProgressDialog();
        super.finish();
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling, so the controller can drop any login in flight.
        presenter.cancelLogin();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.trinity_mirror_activity_register);
        bindViews();
        ToolbarStyler.applyNavigationTint(toolbar);
        // Views are bound first, so showNetwork calls made while the controller is built find
        // socialContainer already set.
        createPresenter();
        setListeners();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQUEST_REGISTER (2) with RESULT_OK triggers observeSession; canceled results and
        // other request codes are ignored.
        if (requestCode != REQUEST_REGISTER || resultCode != Activity.RESULT_OK) return;
        presenter.observeSession();
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        saveSsoLoading(outState);
        super.onSaveInstanceState(outState);
    }

    @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        restoreSsoLoading(savedInstanceState);
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, AlsaZoRegisterActivity.class);
        // NEW_TASK lets a non-Activity context, such as the application context, launch this
        // screen.
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }


    private void bindViews() {
        registerEmailButton = findViewById(ViewIds.bt_trinity_mirror_register_email);
        socialContainer = findViewById(ViewIds.ll_trinity_mirror_register_social);
        toolbar = findViewById(ViewIds.bar_trinity_mirror_register_toolbar);
    }

    private void setListeners() {
        registerEmailButton.setOnClickListener(view -> openRegisterEmail());
        toolbar.setNavigationOnClickListener(view -> finish());
    }

    private void createPresenter() {
        presenter = new LoginController(this, createRepository(), createTracker());
    }

    private static AccountManager createRepository() {
        return AccountManager.getInstance();
    }

    private static AnalyticsTracker.ActionTracker createTracker() {
        return ServiceLocator.getAnalyticsTracker().getActionTracker();
    }

    private void openRegisterEmail() {
        AlsaZoRegisterEmailActivity.start(this);
    }

    @Override public void onRequestPermissionsResult(int requestCode,
        String[] permissions, int[] grantResults) {
        // Forwards the arrays unchanged and does not call super.
        presenter.onPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override public void onLoginSucceeded() {
        finish();
    }

    @Override public void showLoading() {
        ProgressDialogHelper.showProgressDialog(this, StringIds.trinity_mirror_register);
    }

    @Override public void hideLoading() {
        ProgressDialogHelper.dismissProgressDialog();
    }

    @Override public void showError(SsoError error) {
        ErrorSnackbar.showError(error, socialContainer, this);
    }

    @Override public void showAccountConflict(UserInfo reRegisterData) {
        // Opens email registration prefilled with the conflicting user data; this screen stays
        // open beneath it.
        AlsaZoRegisterEmailActivity.start(this, reRegisterData);
    }

    @Override public void showNetwork(SocialNetwork socialNetwork) {
        SocialButton button = (SocialButton) LayoutInflater.from(this)
            .inflate(LayoutIds.trinity_mirror_button_social_def, socialContainer, false);
        button.setText(socialNetwork.getTitleRes());
        button.setTextColor(Color.WHITE);
        button.setIcon(socialNetwork.getIconRes());
        button.setBackgroundColor(
            ResourcesCompat.getColor(this.getResources(), socialNetwork.getColorRes(), this.getTheme()));
        button.setTag(socialNetwork);

        button.setOnClickListener(socialClickListener);
        socialContainer.addView(button);
    }

    @Override public void showLoginParams(LoginParams loginParams) {
        // Opens the email login form with these params; this screen stays open beneath it.
        AlsaZoLoginEmailActivity.start(this, loginParams);
    }

    /**
     * Compared only in onActivityResult.
     */
    private static final int REQUEST_REGISTER = 2;
    private static final String SSO_LOADING = "SsoLoadingView";

    private void restoreSsoLoading(Bundle savedInstanceState) {
        // A missing key reads as false; this screen's progress method is showLoading, which uses
        // the register label.
        if (savedInstanceState.getBoolean(SSO_LOADING, false)) showLoading();
    }

    // The dialog is dismissed before saving and shown again on restore.
    private void saveSsoLoading(Bundle outState) {
        if (ProgressDialogHelper.isProgressShowing()) {
            ProgressDialogHelper.dismissProgressDialog();
            // Written only when a dialog was visible; restoreSsoLoading treats the missing key as
            // no progress.
            outState.putBoolean(SSO_LOADING, true);
        }
    }
}
