/*
 * Runs the email registration screen: the activity carries out every RegisterView callback by
 * passing it to the current RegisterEmailFragment, while RegisterPresenter decides validation,
 * page changes and submission. onCreate puts in a fresh fragment, then builds the presenter and
 * gives it form values from the launching intent and, after recreation, from saved state together
 * with the page and whether the loading dialog was up. onSaveInstanceState copies the fragment's
 * current values into the presenter before writing them out, so unsent edits survive recreation.
 * Back presses go through saveFormValues to presenter.onSubmit, which either closes the screen or
 * steps back to the first page.
 */
package com.alsazo.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;

import app.resources.strings.StringIds;
import app.resources.strings.anim;
import app.resources.strings.id;
import app.resources.strings.layout;

import java.util.List;
import java.util.Map;
import com.alsazo.account.AnalyticsTracker.ActionTracker;

public class AlsaZoRegisterEmailActivity extends Activity implements RegisterPresenter.RegisterView, ComboListView {

    private Toolbar toolbar;
    private RegisterPresenter presenter;
    private RegisterEmailFragment fragment;
    /**
     * True only between saveLoadingState dismissing the progress dialog and the next onStart or
     * hideLoading; it lets onStart show the dialog again when this same instance is restarted
     * instead of recreated.
     */
    private boolean loadingDismissedForSave;

    @Override
    public void showSsoError(SsoError ssoError) {
        ErrorSnackbar.showError(ssoError, fragment.getView(), this);
    }

    @Override
    public void showLoading() {
        ProgressDialogHelper.showProgressDialog(this, StringIds.trinity_mirror_register);
    }

    @Override
    public void hideLoading() {
        // Clearing the flag here stops onStart from bringing back a dialog the presenter has
        // already ended.
        loadingDismissedForSave = false;
        ProgressDialogHelper.dismissProgressDialog();
    }

    private void initToolbar() {
        toolbar = findViewById(id.bar_trinity_mirror_register_email_toolbar);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this overload start from a context that is not an activity; no
     * result comes back, unlike the two Activity overloads, which use request code 2.
     */
    public static void start(Context context, UserInfo userInfo) {
        Intent intent = new Intent(context, AlsaZoRegisterEmailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        putDetailsExtra(userInfo, intent);
        context.startActivity(intent);
    }

    /**
     * Only name, last name, email and nickname are carried, and their keys become FieldValue keys
     * in restoreFormValues; with null details no extra is added and restoreFormValues returns at
     * once on the missing bundle.
     */
    private static void putDetailsExtra(UserInfo result, Intent intent) {
        if (result != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name", result.getName());
            bundle.putString("last_name", result.getLastName());
            bundle.putString("email", result.getEmail());
            bundle.putString("nickname", result.getNickName());
            intent.putExtra("com.alsaZoRegister.extraValues", bundle);
        }
    }

    /**
     * Submitted values go to the presenter, which validates and stores them, then either moves to
     * the optional page or submits.
     */
    @Override
    public void showItems(List<FieldValue> values) {
        presenter.validateForm(values);
    }

    @Override
    public void showFields(List<RegisterField> fields) {
        fragment.addFields(fields);
    }

    @Override
    public void setFormValues(Map<String, FieldValue> values) {
        fragment.setValues(values);
    }

    @Override
    public void setTitle(@StringRes int title) {
        fragment.setTitle(title);
    }

    @Override
    public void setButtonLabel(@StringRes int label) {
        fragment.setCreateText(label);
    }

    @Override
    public void finishWithResult() {
        // RESULT_OK reaches callers that used the startActivityForResult overloads.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void close() {
        // Clears the account controller's session cache before the screen goes away.
        presenter.cancel();
        finish();
    }

    @Override
    public void showFragment() {
        showRegisterFragment();
    }

    @Override
    public void showEmpty() {
        // renderForm calls back into showFields, setFormValues, setTitle, setButtonLabel and
        // possibly showErrors, so the fragment must be in place by then.
        presenter.renderForm();
    }

    @Override
    public void reloadFragment() {
        showRegisterFragment();
    }

    @Override
    public void finish() {
        // The progress dialog is shared through ProgressDialogHelper, so it is closed here to
        // avoid leaving it on screen once this activity ends.
        if (ProgressDialogHelper.isProgressShowing()) {
            ProgressDialogHelper.dismissProgressDialog();
        }
        super.finish();
    }

    @Override
    public void showErrors(Map<String, TextResource> errors) {
        fragment.applyResults(errors);
    }

    @Override
    public void onBackPressed() {
        // super is not called; presenter.onSubmit decides, clearing the account store and closing
        // on the first page or storing values and going back a page on the second.
        saveFormValues();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout.trinity_mirror_activity_register_email);
        // commit is asynchronous, so the fragment attaches after restoreState below has created
        // the presenter.
        showRegisterFragment();
        initToolbar();
        ToolbarStyler.applyNavigationTint(toolbar);
        setupNavigation();
        restoreState(savedInstanceState);
    }

    private void setupNavigation() {
        toolbar.setNavigationOnClickListener(new RegisterEmailClickListener(this));
    }

    /**
     * Intent extras are applied first and saved state second, so on recreation saved values
     * overwrite same-key values from the launch intent; a missing page entry reads as 0, the first
     * page.
     */
    private void restoreState(Bundle savedState) {
        presenter = new RegisterPresenter(this, createSession(), createTracker());
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getBundleExtra("com.alsaZoRegister.extraValues");
            presenter.restoreFormValues(extras);
        }
        if (savedState != null) {
            Bundle extras = savedState.getBundle("com.alsaZoRegister.extraValues");
            int phase = savedState.getInt("com.alsaZoRegister.extraPage");
            presenter.restoreFormValues(extras);
            presenter.setPhase(phase);
            restoreLoadingState(savedState);
        }
    }

    private void restoreLoadingState(Bundle savedState) {
        // Defaults to false, so state saved without a dialog showing leaves loading off.
        boolean isLoading = savedState.getBoolean("SsoLoadingView", false);
        if (isLoading) {
            showLoading();
        }
    }

    /**
     * The dialog is dismissed here so it does not leak across recreation. The flag lets
     * restoreLoadingState show it again, or onStart if this instance is restarted.
     */
    private void saveLoadingState(Bundle bundle) {
        if (ProgressDialogHelper.isProgressShowing()) {
            ProgressDialogHelper.dismissProgressDialog();
            bundle.putBoolean("SsoLoadingView", true);
            loadingDismissedForSave = true;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (loadingDismissedForSave) {
            loadingDismissedForSave = false;
            showLoading();
        }
    }

    private static AccountManager createSession() {
        return AccountManager.getInstance();
    }

    private static ActionTracker createTracker() {
        return ServiceLocator.getAnalyticsTracker().getActionTracker();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Values are read from the visible fragment into the presenter first, because toBundle
        // only writes what the presenter has stored.
        List<FieldValue> fieldValues = fragment.getValues();
        presenter.storeValues(fieldValues);
        bundle.putBundle("com.alsaZoRegister.extraValues", presenter.toBundle());
        bundle.putInt("com.alsaZoRegister.extraPage", presenter.getPhase());
        saveLoadingState(bundle);
        super.onSaveInstanceState(bundle);
    }

    final void saveFormValues() {
        // Back navigation passes the current values so that, on the optional page, they are kept
        // before stepping back.
        List<FieldValue> fieldValues = fragment.getValues();
        presenter.onSubmit(fieldValues);
    }

    private void showRegisterFragment() {
        // Each call makes a new fragment and replaces the container, both at creation and when the
        // presenter changes page; the field always points at the newest instance, so getValues and
        // the view callbacks reach the visible form.
        fragment = RegisterEmailFragment.newInstance(this);
        getFragmentManager().beginTransaction()
                .setCustomAnimations(anim.trinity_mirror_slide_in, anim.trinity_mirror_slide_out,
                        anim.trinity_mirror_slide_in, anim.trinity_mirror_slide_out)
                .replace(id.ll_trinity_mirror_register_container, fragment)
                .commit();
    }

    public static void start(Activity context) {
        Intent intent = new Intent(context, AlsaZoRegisterEmailActivity.class);
        // Request code 2 identifies this screen's result in the caller's onActivityResult.
        context.startActivityForResult(intent, 2);
    }

    public static void start(Activity context, UserInfo userInfo) {
        Intent intent = new Intent(context, AlsaZoRegisterEmailActivity.class);
        putDetailsExtra(userInfo, intent);
        context.startActivityForResult(intent, 2);
    }
}
