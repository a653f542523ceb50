/*
 * Builds the registration form's required fields. Nickname, first name and last name are always
 * present. When no registration token is stored, email, password and confirm-password follow. When
 * a token exists, only an email field follows, and only if the stored account lacks an email. No
 * optional fields are offered.
 */
package com.alsazo.account;

import android.text.TextUtils;

import app.resources.strings.StringIds;

import com.alsazo.account.validator.EmailValidator;
import com.alsazo.account.validator.MatchingValidator;
import com.alsazo.account.validator.NotEmptyValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DefaultRegistrationFields implements RegisterFieldProvider {

    private final TextFormField tokenStore;
    private final RegistrationDetailsStore accountStore;

    public DefaultRegistrationFields(TextFormField tokenStore, RegistrationDetailsStore accountStore) {
        this.tokenStore = tokenStore;
        this.accountStore = accountStore;
    }

    @Override
    public List<RegisterField> getRequiredFields() {
        // One instance of each validator is shared by every field that uses it.
        NotEmptyValidator emptyFieldValidator = new NotEmptyValidator();
        EmailValidator emailValidator = new EmailValidator();
        List<RegisterField> fields = new ArrayList<>();
        RegisterField nicknameField = new RegisterField("nickname", StringIds.trinity_mirror_field_nickname,
                RegisterField.FieldType.USERNAME, emptyFieldValidator);
        RegisterField nameField = new RegisterField("name", StringIds.trinity_mirror_field_name,
                RegisterField.FieldType.FIRST_NAME, emptyFieldValidator);
        RegisterField surnameField = new RegisterField("last_name", StringIds.trinity_mirror_field_last_name,
                RegisterField.FieldType.LAST_NAME, emptyFieldValidator);
        fields.addAll(Arrays.asList(nicknameField, nameField, surnameField));
        // Without a stored token, the full credential set is required.
        if (!tokenStore.hasValue()) {
            RegisterField emailField = new RegisterField("email", StringIds.trinity_mirror_field_email,
                    RegisterField.FieldType.EMAIL, emailValidator);
            RegisterField passwordField = new RegisterField("password", StringIds.trinity_mirror_field_password,
                    RegisterField.FieldType.PASSWORD, emptyFieldValidator);
            // MatchingValidator receives the password field's name ("password") as the field whose
            // value the confirmation must match.
            RegisterField confirmPasswordField = new RegisterField("confirm_password",
                    StringIds.trinity_mirror_field_confirm_password,
                    RegisterField.FieldType.PASSWORD, emptyFieldValidator, new MatchingValidator(passwordField.getName()));
            fields.add(emailField);
            fields.add(passwordField);
            fields.add(confirmPasswordField);
        } else {
            // With a token present, the email field is added only when isEmailMissing says so, and
            // it uses only the non-empty check rather than EmailValidator.
            if (isEmailMissing(accountStore)) {
                RegisterField emailField = new RegisterField("email", StringIds.trinity_mirror_field_email,
                        RegisterField.FieldType.EMAIL, emptyFieldValidator);
                fields.add(emailField);
            }
        }
        return fields;
    }

    @Override
    public List<RegisterField> getOptionalFields() {
        // The list is empty and immutable, so callers cannot add to it.
        return Collections.emptyList();
    }

    /**
     * Returns false only for a stored successful result with a non-empty email; no details or a
     * failed result counts as missing, so an email field is added.
     */
    private boolean isEmailMissing(RegistrationDetailsStore store) {
        if (store.hasDetails()) {
            AccountResult<UserInfo> accountInfo = store.getResults();
            if (accountInfo.isSuccess()) {
                return TextUtils.isEmpty(accountInfo.getValue().getEmail());
            }
        }
        return true;
    }

}
