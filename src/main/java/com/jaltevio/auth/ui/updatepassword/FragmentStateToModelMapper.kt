/*
 * Translates fragment events into store actions: a reset-password click becomes a Submit action
 * carrying the token, both password entries and the two error texts, passed through unchanged.
 */
package com.jaltevio.auth.ui.updatepassword

// Maps the fragment's view intents to the store's intents.
internal object UpdatePasswordFragmentStateToModelMapper :
    (UpdatePasswordFragment.UpdatePasswordEvent) -> UpdatePasswordStore.PlayerAction {
    override fun invoke(viewIntent: UpdatePasswordFragment.UpdatePasswordEvent): UpdatePasswordStore.PlayerAction =
        when (viewIntent) {
            is UpdatePasswordFragment.UpdatePasswordEvent.ResetPasswordClicked ->
                UpdatePasswordStore.PlayerAction.Submit(
                    viewIntent.token,
                    viewIntent.password,
                    viewIntent.confirmPassword,
                    viewIntent.notEmptyErrorText,
                    viewIntent.notMatchingErrorText,
                )
        }
}
