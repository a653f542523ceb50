/*
 * Email-and-password login form. The login button and the keyboard's Done action both call
 * submitLogin, which passes the raw text of both fields to LoginPresenter.login. An optional
 * LoginParams extra is handed to presenter.restoreParams during onCreate, and the presenter may
 * answer through fillEmail or showRememberMe. On success the screen sets RESULT_OK and finishes,
 * and callers match that result against request code 1. Both fields' text and the progress state
 * are saved in the bundle and put back on recreation.
 */
package com.alsazo.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.resources.strings.ViewIds;
import app.resources.strings.LayoutIds;
import app.resources.strings.StringIds;

import com.google.android.material.textfield.TextInputLayout;
import com.alsazo.account.view.SocialButton;

public class AlsaZoLoginEmailActivity extends Activity implements LoginPresenter.LoginView {

    private SocialButton loginButton;
    private View rootView;
    private TextInputLayout emailLayout;
    private TextInputLayout passwordLayout;
    private Button forgotButton;
    private Toolbar toolbar;
    private LoginPresenter presenter;
    private TextView redirectText;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.trinity_mirror_activity_login_email);
        // The presenter exists before the views are bound, but readLoginParams runs last, so
        // callbacks such as fillEmail and showRememberMe find their views already set.
        createPresenter();
        bindViews();
        ToolbarStyler.applyNavigationTint(toolbar);
        setListeners();
        readLoginParams();
    }

    @Override public void showRememberMe() {
        // The redirect text is only ever made visible; nothing in this class hides it again.
        redirectText.setVisibility(View.VISIBLE);
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        outState.putCharSequence(EXTRA_EMAIL, getEmailText());
        // Both fields are saved so that a recreated screen keeps what the user typed.
        outState.putCharSequence(EXTRA_PASSWORD, getPasswordText());
        saveSsoLoading(outState);
        super.onSaveInstanceState(outState);
    }

    @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        restoreEmail(savedInstanceState);
        restorePassword(savedInstanceState);
        restoreSsoLoading(savedInstanceState);
    }

    private static final String EXTRA_EMAIL = "extra_email";
    /**
     * Used by both start overloads; it must stay equal to EMAIL_REQUEST_CODE in the social login
     * screen, which acts only on results with code 1.
     */
    private static final int req_code = 1;
    private static final String EXTRA_PASSWORD = "extra_password";

    @Override public void finish() {
        // Closes any progress dialog still showing so it is not left open after this screen
        // finishes.
        if (ProgressDialogHelper.isProgressShowing()) ProgressDialogHelper.dismissProgressDialog();
        super.finish();
    }

    public static void start(Activity activity) {
        Intent starter = new Intent(activity, AlsaZoLoginEmailActivity.class);
        // No LoginParams extra is added, so readLoginParams finds null and skips restoreParams.
        activity.startActivityForResult(starter, req_code);
    }

    public static void start(Activity activity, LoginParams loginParams) {
        Intent starter = new Intent(activity, AlsaZoLoginEmailActivity.class);
        // LoginParams must be Parcelable to travel as an extra; readLoginParams reads it back
        // under the same key.
        starter.putExtra(EXTRA_LOGIN_PARAMS, loginParams);
        activity.startActivityForResult(starter, req_code);
    }

    @Override public void hideProgress() {
        ProgressDialogHelper.dismissProgressDialog();
    }

    @Override public void showProgress() {
        ProgressDialogHelper.showProgressDialog(this, StringIds.trinity_mirror_login);
    }

    @Override public void showError(SsoError error) {
        ErrorSnackbar.showError(error, rootView, this);
    }

    @Override public void showSuccess() {
        // The result must be set before finish so the caller's onActivityResult sees RESULT_OK.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override public void fillEmail(String email) {
        setText(emailLayout, email);
        // Focus moves to the password field because the email is already filled in.
        passwordLayout.requestFocus();
    }

    private void bindViews() {
        rootView = findViewById(ViewIds.ll_trinity_mirror_login_email_root);
        loginButton = findViewById(ViewIds.bt_trinity_mirror_login_email_login);
        forgotButton = findViewById(ViewIds.bt_trinity_mirror_login_email_forgot);
        emailLayout =  findViewById(ViewIds.ev_trinity_mirror_login_email);
        passwordLayout = findViewById(ViewIds.ev_trinity_mirror_login_password);
        toolbar =  findViewById(ViewIds.bar_trinity_mirror_login_email_toolbar);
        redirectText = findViewById(ViewIds.tv_trinity_mirror_redirect_from_linking);
    }

    private void setListeners() {
        loginButton.setOnClickListener(view -> submitLogin());
        forgotButton.setOnClickListener(view -> openForgotPassword());
        toolbar.setNavigationOnClickListener(view -> closeScreen());
        // The password field's keyboard action also submits, through onEditorAction.
        setPasswordEditorListener(this::onEditorAction);
    }

    private static final String EXTRA_LOGIN_PARAMS = "extra_login_params";

    private void readLoginParams() {
        Intent intent = getIntent();
        // getParcelableExtra returns null when the extra is absent, so the params are optional.
        LoginParams params = intent.getParcelableExtra(EXTRA_LOGIN_PARAMS);
        if (params != null) presenter.restoreParams(params);
    }

    private void createPresenter() {
        presenter = new LoginPresenter(this, createRepository(), createTracker());
    }

    private static AccountManager createRepository() {
        return AccountManager.getInstance();
    }

    private static AnalyticsTracker.ActionTracker createTracker() {
        return ServiceLocator.getAnalyticsTracker().getActionTracker();
    }

    private void openForgotPassword() {
        // String.valueOf turns the field text into a String; with no inner EditText it is the
        // empty string.
        AlsaZoForgotPasswordActivity.start(this, String.valueOf(getEmailText()));
    }

    private void submitLogin() {
        // getText never returns null, so login always receives non-null strings, empty ones
        // included.
        String email = getEmailText().toString();
        String password = getPasswordText().toString();
        presenter.login(email, password, this);
    }

    private CharSequence getEmailText() {
        return getText(emailLayout);
    }

    private CharSequence getPasswordText() {
        return getText(passwordLayout);
    }

    private void closeScreen() {
        finish();
    }

    private static CharSequence getText(TextInputLayout emailLayout) {
        EditText editText = emailLayout.getEditText();
        // Returns an empty string when the layout has no inner EditText, so callers never receive
        // null.
        return editText == null ? "" : editText.getText();
    }

    private void restoreEmail(Bundle savedInstanceState) {
        // A missing key yields null, which is then written into the field.
        CharSequence email = savedInstanceState.getCharSequence(EXTRA_EMAIL);
        setText(emailLayout, email);
    }

    private static void setText(TextInputLayout layout, CharSequence email) {
        // Does nothing when the layout has no inner EditText.
        if (layout.getEditText() != null) layout.getEditText().setText(email);
    }

    private void restorePassword(Bundle savedInstanceState) {
        // Same pattern as restoreEmail, but reads the password key into the password field.
        CharSequence email = savedInstanceState.getCharSequence(EXTRA_PASSWORD);
        setText(passwordLayout, email);
    }

    private void setPasswordEditorListener(TextView.OnEditorActionListener listener) {
        EditText editText = passwordLayout.getEditText();
        // Without an inner EditText no action listener is attached, and only the button can
        // submit.
        if (editText == null) return;
        // Sets Done as the keyboard action so the listener receives IME_ACTION_DONE.
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setOnEditorActionListener(listener);
    }

    private boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // IME_ACTION_UNSPECIFIED equals EditorInfo.IME_NULL (0), which is reported for an Enter
        // key press; any other action returns false so default handling still runs.
        if (actionId != EditorInfo.IME_ACTION_UNSPECIFIED
            && actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        submitLogin();
        // Returning true consumes the action so the keyboard does not handle it again.
        return true;
    }

    private static final String SSO_LOADING = "SsoLoadingView";

    // The dialog is dismissed before saving and shown again on restore.
    private void saveSsoLoading(Bundle outState) {
        if (ProgressDialogHelper.isProgressShowing()) {
            ProgressDialogHelper.dismissProgressDialog();
            // Written only when a dialog was visible; restoreSsoLoading treats the missing key as
            // no progress.
            outState.putBoolean(SSO_LOADING, true);
        }
    }

    private void restoreSsoLoading(Bundle savedInstanceState) {
        // A missing key reads as false, so progress is re-shown only when saveSsoLoading recorded
        // it.
        if (savedInstanceState.getBoolean(SSO_LOADING, false)) showProgress();
    }
}
