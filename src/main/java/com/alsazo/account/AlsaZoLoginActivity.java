/*
 * Login entry screen offering email login plus one button per social network. A
 * SocialLoginPresenter built over AccountManager and the view tracker drives it through the
 * SocialLoginView callbacks. showProviderLoading inflates the social buttons at runtime and tags
 * each with its SocialNetwork. Email login runs in a child screen started for a result, and a
 * RESULT_OK carrying request code 1 makes the presenter restore the session. Progress-dialog
 * visibility is carried across recreation in the saved-state bundle.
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

import com.gigya.socialize.android.GSAPI;
import com.alsazo.account.view.SocialButton;

public class AlsaZoLoginActivity extends Activity implements SocialLoginPresenter.SocialLoginView {

    private SocialButton loginButton;
    private LinearLayout socialContainer;
    /**
     * One listener instance is shared by every social button; each button carries its
     * SocialNetwork as its view tag.
     */
    private View.OnClickListener socialClickListener = new ItemClickListener(this);
    SocialLoginPresenter presenter;
    private Toolbar toolbar;

    @Override public void finish() {
        if (ProgressDialogHelper.isProgressShowing()) ProgressDialogHelper.dismissProgressDialog();
        super.finish();
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling has started finishing this screen, so the presenter
        // can drop any login in flight.
        presenter.cancelLogin();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.trinity_mirror_activity_login);
        // Views are bound before the presenter is built, so if the presenter calls back into the
        // view while being created, socialContainer is already set.
        bindViews();
        ToolbarStyler.applyNavigationTint(toolbar);
        createPresenter();
        setListeners();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both must match: request code 1 equals req_code in the email login screen, whose
        // showSuccess sets RESULT_OK; canceled or other results are ignored.
        if (requestCode != EMAIL_REQUEST_CODE || resultCode != Activity.RESULT_OK) return;
        presenter.restoreSession();
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        saveSsoLoading(outState);
        super.onSaveInstanceState(outState);
    }

    @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        restoreSsoLoading(savedInstanceState);
    }

    /**
     * Must stay equal to req_code in the email login screen; both are 1.
     */
    private static final int EMAIL_REQUEST_CODE = 1;

    public static void start(Context context) {
        Intent starter = new Intent(context, AlsaZoLoginActivity.class);
        // NEW_TASK lets a non-Activity context, such as the application context, launch this
        // screen.
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    @Override public void showProgress() {
        ProgressDialogHelper.showProgressDialog(this, StringIds.trinity_mirror_login);
    }

    @Override public void hideProgress() {
        ProgressDialogHelper.dismissProgressDialog();
    }

    @Override public void openEmailLogin(LoginParams loginParams) {
        AlsaZoLoginEmailActivity.start(this, loginParams);
    }

    @Override public void showRegisterSuccess() {
        finish();
    }

    @Override public void showError(SsoError error) {
        ErrorSnackbar.showError(error, socialContainer, this);
    }

    @Override public void showSocialSuccess(UserInfo userInfo) {
        // Hands the social profile to the email registration screen, then closes this one so back
        // skips it.
        AlsaZoRegisterEmailActivity.start((Context) this, userInfo);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
        int[] grantResults) {
        // Permission results are handed to the Gigya SDK.
        if (GSAPI.getInstance().handleAndroidPermissionsResult(requestCode, permissions, grantResults)) {
        }
    }

    @Override public void showProviderLoading(SocialNetwork network) {
        // attachToRoot is false: the container only supplies layout params, and addView below
        // attaches the button.
        SocialButton button = (SocialButton) LayoutInflater.from(this)
            .inflate(LayoutIds.trinity_mirror_button_social_def, socialContainer, false);
        button.setText(network.getTitleRes());
        button.setTextColor(Color.WHITE);
        button.setIcon(network.getIconRes());
        button.setBackgroundColor(
            ResourcesCompat.getColor(this.getResources(), network.getColorRes(), this.getTheme()));
        button.setTag(network);
        button.setOnClickListener(socialClickListener);
        socialContainer.addView(button);
    }

    private void bindViews() {
        loginButton = findViewById(ViewIds.bt_trinity_mirror_login_login_email);
        socialContainer = findViewById(ViewIds.ll_trinity_mirror_login_social);
        toolbar = findViewById(ViewIds.bar_trinity_mirror_login_toolbar);
    }

    private void setListeners() {
        // This overload passes no LoginParams but still uses request code 1, so a successful email
        // login also reaches onActivityResult.
        loginButton.setOnClickListener(view -> AlsaZoLoginEmailActivity.start(this));
        toolbar.setNavigationOnClickListener(view -> finish());
    }

    private void createPresenter() {
        presenter = new SocialLoginPresenter(this, createRepository(), createTracker());
    }

    private static AccountManager createRepository() {
        return AccountManager.getInstance();
    }

    private static AnalyticsTracker.ActionTracker createTracker() {
        return ServiceLocator.getAnalyticsTracker().getActionTracker();
    }

    private static final String SSO_LOADING = "SsoLoadingView";

    private void restoreSsoLoading(Bundle savedInstanceState) {
        // A missing key reads as false, so progress is re-shown only when saveSsoLoading recorded
        // it.
        if (savedInstanceState.getBoolean(SSO_LOADING, false)) showProgress();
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
