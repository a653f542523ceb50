/*
 * Maps each form field variant to the matching view action for the digest store and passes its
 * value through. Dismiss is matched as a single object and maps to the Dismiss action.
 */
package com.jaltevio.newsdigest.ui

internal object ActionMapper : (FormField) -> NewsDigestAction {
    override fun invoke(formField: FormField): NewsDigestAction =
        when (formField) {
            is FormField.Text -> NewsDigestAction.TextChanged(formField.value)
            is FormField.Number -> NewsDigestAction.NumberChanged(formField.value)
            is FormField.Toggle -> NewsDigestAction.Toggled(formField.value)
            is FormField.Selection -> NewsDigestAction.Selected(
                formField.first,
                formField.second
            )
            FormField.Dismiss -> NewsDigestAction.Dismiss
        }
}
