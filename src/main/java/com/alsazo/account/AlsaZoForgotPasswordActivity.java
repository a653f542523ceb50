/*
 * Runs the password-reset request form: the user enters an email, and a ForgotPasswordPresenter,
 * built over the shared AccountManager and the view tracker, reports back through the
 * ForgotPasswordView callbacks. Those callbacks show progress, a snackbar error, the not-found
 * screen or the success screen. The email can arrive as a launch extra from start, and it is kept
 * across recreation in the saved-state bundle under that same key. A progress dialog that is
 * showing is not carried through recreation. It is dismissed when state is saved and shown again
 * on restore.
 */
package com.alsazo.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import app.resources.strings.ViewIds;
import app.resources.strings.LayoutIds;
import app.resources.strings.StringIds;

import com.google.android.material.textfield.TextInputLayout;
import com.alsazo.account.view.SocialButton;

public class AlsaZoForgotPasswordActivity extends Activity implements ForgotPasswordPresenter.ForgotPasswordView {

    private View rootView;
    private SocialButton resetButton;
    TextInputLayout emailLayout;
    private Toolbar toolbar;
    ForgotPasswordPresenter presenter;

    @Override public void finish() {
        // Closes any progress dialog still showing so it is not left open after this screen
        // finishes.
        if (ProgressDialogHelper.isProgressShowing()) ProgressDialogHelper.dismissProgressDialog();
        super.finish();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.trinity_mirror_activity_forgot_password);
        // readIntent runs last because it writes into emailLayout, which bindViews must have set
        // first.
        createPresenter();
        bindViews();
        ToolbarStyler.applyNavigationTint(toolbar);
        setListeners();
        readIntent();
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        // Uses the same key that start puts on the intent, so restoreEmail serves both the launch
        // extra and recreation.
        outState.putCharSequence(EXTRA_EMAIL, getEmailText());
        saveSsoLoading(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Shared by the launch intent extra and the saved-state bundle.
     */
    private static final String EXTRA_EMAIL = "extra_email";

    @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        restoreEmail(savedInstanceState);
        restoreSsoLoading(savedInstanceState);
    }

    public static void start(Activity activity, String email) {
        Intent starter = new Intent(activity, AlsaZoForgotPasswordActivity.class);
        // The email already typed elsewhere prefills this form; readIntent copies it into the
        // field.
        starter.putExtra(EXTRA_EMAIL, email);
        activity.startActivity(starter);
    }

    @Override public void showProgress() {
        ProgressDialogHelper.showProgressDialog(this, StringIds.trinity_mirror_send);
    }

    @Override public void showResetSuccess() {
        // Finishing after opening the success screen means back from there does not return to this
        // form.
        AlsaZoForgotPasswordSuccessActivity.start(this);
        finish();
    }

    @Override public void showError(SsoError error) {
        ErrorSnackbar.showError(error, rootView, this);
    }

    @Override public void showNotFound() {
        // Unlike the success path, this form stays open beneath the not-found screen.
        AlsaZoForgotPasswordErrorActivity.start(this);
    }

    @Override public void hideProgress() {
        ProgressDialogHelper.dismissProgressDialog();
    }

    private void bindViews() {
        rootView = findViewById(ViewIds.ll_trinity_mirror_login_email_root);
        resetButton = findViewById(ViewIds.bt_trinity_mirror_forget_reset);
        emailLayout = findViewById(ViewIds.ev_trinity_mirror_forgot_email);
        toolbar = findViewById(ViewIds.bar_trinity_mirror_login_email_toolbar);
    }

    private void setListeners() {
        resetButton.setOnClickListener(new SubmitClickListener(this));
        toolbar.setNavigationOnClickListener(new CloseClickListener(this));
    }

    private CharSequence getEmailText() {
        return getText(emailLayout);
    }

    private void restoreEmail(Bundle savedInstanceState) {
        restoreText(savedInstanceState, EXTRA_EMAIL, emailLayout);
    }

    private void readIntent() {
        Intent intent = getIntent();
        // Only a null intent is skipped; an intent built by start always carries the email key,
        // though its value may be null.
        if (intent == null) return;
        Bundle extras = intent.getExtras();
        restoreEmail(extras);
    }

    private void createPresenter() {
        presenter = new ForgotPasswordPresenter(this, createRepository(), createTracker());
    }

    private static AccountManager createRepository() {
        return AccountManager.getInstance();
    }

    private static AnalyticsTracker.ActionTracker createTracker() {
        return ServiceLocator.getAnalyticsTracker().getActionTracker();
    }

    /**
     * Returns an empty string when the layout has no inner EditText, so callers never receive
     * null.
     */
    private static CharSequence getText(TextInputLayout emailLayout) {
        EditText editText = emailLayout.getEditText();
        return editText == null ? "" : editText.getText();
    }

    private static void restoreText(Bundle bundle, String tag, TextInputLayout layout) {
        // A missing key yields null, which is then written into the field; nothing happens when
        // the layout has no EditText.
        CharSequence text = bundle.getCharSequence(tag);
        if (layout.getEditText() != null) layout.getEditText().setText(text);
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
            // The key is written only when a dialog was visible, so its absence means no progress
            // to restore.
            outState.putBoolean(SSO_LOADING, true);
        }
    }
}
