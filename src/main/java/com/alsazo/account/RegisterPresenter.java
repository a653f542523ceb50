/*
 * Drives a two-page registration form: page 0 shows the required fields and page 1 the optional
 * ones, both taken from ServiceLocator. renderForm records each shown field's validators and
 * pushes fields, stored values, title, button label and any held errors to the view; validateForm
 * checks submitted values, stores them, then moves to the optional page or submits every stored
 * value through AccountManager.loginWithProvider. Server errors on a required field while on page
 * 1 are held in pendingErrors and the form steps back, so they show once the required page renders
 * again. formValues collects both pages and is what toBundle saves.
 */
package com.alsazo.account;

import android.os.Bundle;

import androidx.annotation.StringRes;

import app.resources.strings.StringIds;
import com.alsazo.account.AnalyticsTracker.ActionTracker;

import com.alsazo.account.validator.Validator;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class RegisterPresenter {

    private final RegisterView view;
    private final AccountManager controller;
    private final ActionTracker errorReporter;
    /**
     * Keyed by field name; later stores overwrite earlier ones, so it holds the latest value of
     * every field seen on either page.
     */
    private Map<String, FieldValue> formValues = new HashMap<>();
    private final int PHASE_FORM = 0;
    private final int PHASE_OPTIONAL = 1;
    private int phase = PHASE_FORM;
    /**
     * Filled only by renderForm; isValid looks validators up here by each value's key, so a value
     * is checked with the validators of the rendered field of the same name.
     */
    private Map<String, Validator[]> fieldValidators = new HashMap<>();
    private Map<String, TextResource> fieldErrors = new HashMap<>();
    /**
     * Null means nothing is waiting; set by handleFieldErrors and cleared once shown.
     */
    private Map<String, TextResource> pendingErrors = null;

    public RegisterPresenter(RegisterView view, AccountManager controller, ActionTracker errorReporter) {
        this.view = view;
        this.controller = controller;
        this.errorReporter = errorReporter;
    }

    /**
     * Merges into formValues: keys in the bundle overwrite, other stored values stay.
     */
    public void restoreFormValues(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        Set<String> keys = bundle.keySet();
        for (String key : keys) {
            String value = bundle.getString(key);
            FieldValue fieldValue = new FieldValue(key, value);
            formValues.put(key, fieldValue);
        }
    }

    /**
     * With optional fields configured, a valid submit on page 0 stores and moves to page 1, and a
     * valid submit on page 1 sends the registration; with no optional fields page 0 submits
     * directly. An invalid submit shows fieldErrors, which isValid has just rebuilt.
     */
    public void validateForm(List<FieldValue> fieldValues) {
        boolean isValid = isValid(fieldValues);
        if (isValid) {
            storeValues(fieldValues);
            if (!hasOptionalFields() || phase != PHASE_FORM) {
                submitRegistration();
            } else {
                advancePhase();
            }
        } else {
            view.showErrors(fieldErrors);
        }

    }

    private boolean hasOptionalFields() {
        List<RegisterField> optionalFields = ServiceLocator.getOptionalFields();
        return !optionalFields.isEmpty();
    }

    private void submitRegistration() {
        // Loading is shown first; success, a failure result and a thrown exception all end in
        // hideLoading through onRegistrationSuccess or handleSsoResponse.
        view.showLoading();
        FormSubmitter formSubmitter = createValidator();
        try {
            controller.loginWithProvider(formValues, formSubmitter, opResult -> {
                if (opResult.isSuccess()) {
                    onRegistrationSuccess();
                } else {
                    handleSsoResponse(opResult.getError());
                }
            });
        } catch (Exception e) {
            // A thrown exception becomes an error of type 0, which reportError logs as a general
            // RegisterEmail error.
            SsoError error = new SsoError.SsoErrorBuilder(0).build();
            handleSsoResponse(error);
        }

    }

    /**
     * A submitter from a registered ValidatorProvider takes precedence; without one the default
     * login provider factory builds it.
     */
    private static FormSubmitter createValidator() {
        FormSubmitter formSubmitter;
        ValidatorProvider validatorProvider = ServiceLocator.getValidatorProvider();
        if (validatorProvider != null) {
            formSubmitter = validatorProvider.createValidator();
        } else {
            GigyaUserMapper gigyaUserMapper = new GigyaUserMapper();
            GigyaLoginProviderFactory loginProviderFactory = new GigyaLoginProviderFactory(gigyaUserMapper);
            formSubmitter = loginProviderFactory.createValidator();
        }
        return formSubmitter;
    }

    private void onRegistrationSuccess() {
        view.hideLoading();
        view.finishWithResult();
    }

    /**
     * Only moves 0 to 1; the view then replaces its fragment so the optional page can be rendered.
     */
    private void advancePhase() {
        if (phase == PHASE_OPTIONAL) {
            return;
        }
        phase++;
        view.reloadFragment();
    }

    /**
     * Only moves 1 to 0, and through showFragment the view puts in a new fragment for the required
     * page.
     */
    private void retreatPhase() {
        if (phase == PHASE_FORM) {
            return;
        }
        phase--;
        view.showFragment();
    }

    /**
     * Keeps just each value's key and text; restoreFormValues rebuilds FieldValues from these
     * pairs.
     */
    public Bundle toBundle() {
        Bundle extras = new Bundle();
        Map<String, FieldValue> values = this.formValues;
        if (!values.isEmpty()) {
            Collection<FieldValue> fieldValues = values.values();
            for (FieldValue fieldValue : fieldValues) {
                String key = fieldValue.getKey();
                String value = fieldValue.getValue();
                extras.putString(key, value);
            }
        }
        return extras;
    }

    private boolean isValid(List<FieldValue> fieldValues) {
        // Cleared first so errors from an earlier attempt do not show again.
        fieldErrors.clear();
        boolean isValid = true;
        for (FieldValue fieldValue : fieldValues) {
            String key = fieldValue.getKey();
            Validator[] validators = fieldValidators.get(key);
            boolean isValidField = validateField(validators, fieldValue, fieldValues);
            // Every value is checked even after a failure, so all invalid fields get an error in
            // one pass.
            isValid = isValid && isValidField;
        }
        return isValid;
    }

    /**
     * The first validator returning a non-zero code decides the field's error: that code picks the
     * message, e.g. a code of 2 is passed to getErrorMessage(2) and the resource it returns is
     * stored under the field's key.
     */
    private boolean validateField(Validator[] validators, FieldValue fieldValue, List<FieldValue> values) {
        for (Validator validator : validators) {
            String value = fieldValue.getValue();
            int validationResult = validator.validate(value, values);
            if (validationResult != 0) {
                int errorText = validator.getErrorMessage(validationResult);
                fieldErrors.put(fieldValue.getKey(), new TextResource(errorText));
                return false;
            }
        }
        return true;
    }

    void storeValues(List<FieldValue> fieldValues) {
        for (FieldValue fieldValue : fieldValues) {
            formValues.put(fieldValue.getKey(), fieldValue);
        }
    }

    /**
     * On page 0 this clears the account store and closes; on page 1 the values are kept and the
     * form returns to page 0.
     */
    public void onSubmit(List<FieldValue> fieldValues) {
        if (phase == PHASE_FORM) {
            controller.clearAccountStore();
            view.close();
        } else {
            storeValues(fieldValues);
            retreatPhase();
        }
    }

    /**
     * Field names and labels are paired by index. On page 1, if any failing field is a required
     * one, all the errors are held and the form steps back, so they appear when page 0 renders; on
     * page 0, or with only optional fields failing, they show at once.
     */
    private void handleFieldErrors(SsoError error) {
        List<String> fields = error.getFieldErrors();
        List<String> labels = error.getLabels();
        Map<String, TextResource> results = new HashMap<>();
        boolean containsRequired = false;
        for (int i = 0; i < fields.size(); i++) {
            String key = fields.get(i);
            containsRequired |= isRequiredField(key);
            String text = labels.get(i);
            results.put(key, new TextResource(text));
        }
        if (!containsRequired || phase == PHASE_FORM) {
            view.showErrors(results);
        } else {
            pendingErrors = results;
            retreatPhase();
        }
    }

    private boolean isRequiredField(String key) {
        List<RegisterField> requiredFields = ServiceLocator.getRequiredFields();
        for (RegisterField field : requiredFields) {
            if (field.getName().equals(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every error, with or without field errors, is sent to the tracker and logged after the view
     * is updated.
     */
    private void handleSsoResponse(SsoError ssoError) {
        view.hideLoading();
        if (ssoError.hasFieldErrors()) {
            handleFieldErrors(ssoError);
        } else {
            view.showSsoError(ssoError);
        }
        errorReporter.onSubmitWithIndex(ssoError.getErrorType());
        reportError(ssoError);
    }

    private void reportError(SsoError ssoError) {
        int errorType = ssoError.getErrorType();
        SsoException result;
        // Types -7, -6 and -5 map to specific exception kinds; any other type, including 0 from a
        // thrown exception, becomes RegisterEmail.
        if (errorType == -7) {
            result = new SsoException.RegisterInvalidNickname(ssoError);
        } else if (errorType == -6) {
            result = new SsoException.RegisterLoginIdentifierExists(ssoError);
        } else if (errorType == -5) {
            result = new SsoException.RegisterInvalidArgument(ssoError);
        } else {
            result = new SsoException.RegisterEmail(ssoError);
        }
        SsoError.logError(ssoError, result);
    }

    public void cancel() {
        controller.clearSessionCache();
    }

    /**
     * Any value other than 0 is rendered as the optional page by renderForm.
     */
    public void setPhase(int phase) {
        this.phase = phase;
    }

    public void renderForm() {
        List<RegisterField> fields;
        int title;
        int button;
        if (phase == PHASE_FORM) {
            fields = ServiceLocator.getRequiredFields();
            title = StringIds.trinity_mirror_register_form_title;
            boolean optionalFields = hasOptionalFields();
            // The first page's button reads as continue when an optional page follows, and as
            // register otherwise.
            button = optionalFields ? StringIds.trinity_mirror_register_email_continue_button :
                    StringIds.trinity_mirror_register_email_register_button;
        } else {
            fields = ServiceLocator.getOptionalFields();
            title = StringIds.trinity_mirror_register_form_optional_title;
            button = StringIds.trinity_mirror_register_email_register_button;
        }
        registerFields(fields);
        view.showFields(fields);
        view.setFormValues(formValues);
        view.setTitle(title);
        view.setButtonLabel(button);
        // Held errors are shown last so they land on the fields just added.
        showPendingErrors();
    }

    private void registerFields(List<RegisterField> fields) {
        for (RegisterField field : fields) {
            Validator[] validators = field.getValidators();
            fieldValidators.put(field.getName(), validators);
        }
    }

    private void showPendingErrors() {
        if (pendingErrors == null) {
            return;
        }
        view.showErrors(pendingErrors);
        pendingErrors = null;
    }

    public int getPhase() {
        return phase;
    }

    /**
     * Callbacks the presenter drives; AlsaZoRegisterEmailActivity carries them out.
     */
    public interface RegisterView {
        void showFields(List<RegisterField> fields);

        void setFormValues(Map<String, FieldValue> values);

        void finishWithResult();

        void showErrors(Map<String, TextResource> errors);

        void close();

        void showFragment();

        void reloadFragment();

        void setTitle(@StringRes int title);

        void setButtonLabel(@StringRes int label);

        void showLoading();

        void hideLoading();

        void showSsoError(SsoError ssoError);
    }
}
