package com.jaltevio.auth.ui.updatepassword

// Maps the fragment's view intents to the store's intents.
internal object UpdatePasswordFragmentStateToModelMapper :
    (UpdatePasswordFragment.ViewIntent) -> UpdatePasswordStore.PlayerAction {
    override fun invoke(viewIntent: UpdatePasswordFragment.ViewIntent): UpdatePasswordStore.PlayerAction =
        when (viewIntent) {
            is UpdatePasswordFragment.ViewIntent.Submit ->
                UpdatePasswordStore.PlayerAction.Submit(
                    viewIntent.currentPassword,
                    viewIntent.newPassword,
                    viewIntent.confirmPassword,
                    viewIntent.passwordRequiredMessage,
                    viewIntent.passwordMismatchMessage,
                )
        }
}
