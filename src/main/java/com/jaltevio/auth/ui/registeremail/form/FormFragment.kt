package com.jaltevio.auth.ui.registeremail.form

import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import com.jaltevio.auth.ui.base.AuthContainerFragment
import com.jaltevio.auth.ui.registeremail.RegisterEmailFragment
import com.jaltevio.domain.model.auth.SsoEventOrigin
import databinding.FragmentFormBinding
import com.alsazo.account.FormField
import com.alsazo.account.FormFieldFactory
import com.alsazo.account.RegisterField
import forms.FormValue
import com.jaltevio.auth.R.layout as LayoutIds
import errors.AuthErrorDisplay as AuthErrorHandler
import validation.ErrorValidator
import extensions.viewBinding

/**
 * Fragment that displays the registration form fields.
 * Handles rendering dynamic form fields based on configuration.
 */
internal class FormFragment : BaseFragment(LayoutIds.fragment_form) {
    private val binding by viewBinding(FragmentFormBinding::bind)

    // Keep track of registered fields for validation and form submission
    private val fieldViews = mutableListOf<FormField<*>>()

    // The registration fields configuration
    private var registerFields: List<RegisterField> = emptyList()

    // Access to parent fragment for callbacks
    private val registerEmailFragment: RegisterEmailFragment
        get() = parentFragment as RegisterEmailFragment

    override fun onViewCreated(
        view: android.view.View,
        savedInstanceState: android.os.Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
    }

    private fun clearFields() {
        binding.formContainer
            .removeAllViews()
        registerFields.forEach { registerField ->
            // The list shrinks while iterating, so the size is re-read on every step
            var index = 0
            while (index < fieldViews.size) {
                if (fieldViews[index].name == registerField.name) {
                    fieldViews.removeAt(index)
                    index--
                }
                index++
            }
        }
    }

    /**
     * Sets up the button listeners
     */
    private fun setupListeners() {
        binding.submitButton
            .setOnClickListener(::onSubmitClicked)
        binding.footer.let { footer ->
            footer.backButton.setOnClickListener(::onBackClicked)
            footer.closeButton.isVisible = true
            footer.closeButton.setOnClickListener(::onCloseClicked)
        }
    }

    /**
     * Handles the submit button click
     */
    private fun onSubmitClicked(view: android.view.View) {
        val formValues = collectValues()
        registerEmailFragment
            .onFormSubmitted(formValues)
    }

    /**
     * Handles the back button click
     */
    private fun onBackClicked(view: android.view.View) {
        findNavController()
            .popBackStack()
    }

    /**
     * Handles the close button click
     */
    private fun onCloseClicked(view: android.view.View) {
        ((parentFragment as RegisterEmailFragment).parentFragment?.parentFragment as AuthContainerFragment)
            .dismiss()
    }

    /**
     * Shows the registration form fields
     *
     * @param registerFields List of field configurations
     * @param ssoEventOrigin Origin of the registration event
     */
    fun showFields(
        registerFields: List<RegisterField>,
        ssoEventOrigin: SsoEventOrigin,
    ) {
        val context = activity ?: return

        clearFields()
        this.registerFields = registerFields

        registerFields.forEach { field: RegisterField ->
            val formField = FormFieldFactory
                .createField(context, field)

            // Add to our tracking list
            fieldViews.add(formField)

            // Add the view to the container
            binding.formContainer
                .addView(formField.view)
        }
    }

    /**
     * Fills form fields with the given values
     *
     * @param values Values keyed by field key
     */
    fun fillValues(values: Map<String, FormValue>) {
        fieldViews
            .forEach { field ->
                val key = field.name
                if (key in values) {
                    values[key]?.let { value ->
                        field.setValue(value.value)
                    }
                }
            }
    }

    /**
     * Collects values from all form fields
     *
     * @return List of form values
     */
    fun collectValues(): List<FormValue> = fieldViews
        .map { field ->
            FormValue(
                key = field.name,
                value = field.value?.trim() ?: "",
            )
        }

    /**
     * Sets the label text of the submit button
     *
     * @param buttonLabelId Resource ID of the button label string
     */
    fun setButtonLabel(
        @StringRes buttonLabelId: Int,
    ) {
        binding.submitButton
            .setText(buttonLabelId)
    }

    /**
     * Shows validation errors on form fields
     *
     * @param errorValidator Error validators keyed by field key
     */
    fun showErrors(errorValidator: Map<String, ErrorValidator>) {
        val context = activity ?: return

        AuthErrorHandler
            .clearErrors(context = context)

        fieldViews
            .forEach { field ->
                val key = field.name
                if (key in errorValidator) {
                    errorValidator[key]?.let { error ->
                        field.setErrorMessage(error.message(context))
                    }
                } else {
                    field.validate()
                }
            }
    }
}
