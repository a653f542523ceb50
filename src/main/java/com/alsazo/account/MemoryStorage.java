package com.alsazo.account;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import app.resources.strings.StringIds;
import io.reactivex.disposables.Disposable;

/**
 * The nickname check used when storage is disabled: no remote lookup; a nickname is refused when an
 * account signed in or registered in this process holds it, case ignored.
 */
class MemoryStorage implements NicknameValidatorSource {
    private final Set<String> taken = new HashSet<>();
    private Disposable sessionSubscription;

    @Override
    public void validate(FieldValue fieldValue, ValidationCallback callback) {
        if (sessionSubscription == null) {
            sessionSubscription = AccountManager.getInstance().sessionEvents()
                    .filter(event -> event.payload != null)
                    .subscribe(event -> taken.add(event.payload.getNickName().toLowerCase(Locale.ROOT)));
        }
        if (fieldValue != null && fieldValue.getValue() != null
                && taken.contains(fieldValue.getValue().toLowerCase(Locale.ROOT))) {
            // The same error as the remote check gives for a taken nickname.
            SsoError.SsoErrorBuilder builder = new SsoError.SsoErrorBuilder(-7);
            builder.addLabel(ServiceLocator.getContext().getString(StringIds.trinity_mirror_error_exist_username));
            builder.addFieldError("nickname");
            callback.onResult(AccountResult.failure(builder.build()));
            return;
        }
        callback.onResult(AccountResult.of(true));
    }
}
