package com.alsazo.account;

/**
 * The nickname check used when storage is disabled: no remote lookup, every nickname passes.
 */
class MemoryStorage implements NicknameValidatorSource {
    @Override
    public void validate(FieldValue fieldValue, ValidationCallback callback) {
        callback.onResult(AccountResult.of(true));
    }
}
