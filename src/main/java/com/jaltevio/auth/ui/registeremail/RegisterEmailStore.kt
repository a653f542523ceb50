/*
 * Runs the e-mail registration screen as an MVIKotlin store. At start, the bootstrapper makes the
 * executor dispatch Fields with the three field definitions and the current values. The screen
 * then feeds saved or restored values into a map the executor keeps between intents. On Submitted,
 * the executor validates every field and publishes ShowErrors if any fails. Otherwise it publishes
 * ShowSsoLoading and registers the e-mail and password on the IO dispatcher, ending in Success or
 * Error. The reducer replaces the state with each dispatched model.
 */
package com.jaltevio.auth.ui.registeremail

import android.content.Context
import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavArgs
import com.alsazo.account.FieldValue
import com.alsazo.account.RegisterField
import com.alsazo.account.validator.EmailValidator
import com.alsazo.account.validator.MatchingValidator
import com.alsazo.account.validator.NotEmptyValidator
import com.arkivanov.mvikotlin.core.store.Reducer
import com.arkivanov.mvikotlin.core.store.SimpleBootstrapper
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.extensions.coroutines.CoroutineExecutor
import com.github.michaelbull.result.onFailure
import com.github.michaelbull.result.onSuccess
import com.jaltevio.auth.R
import com.jaltevio.domain.model.auth.AuthException
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.solrodor.news.initializer.DependencyGraph
import forms.FormValue
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sa.LoginActivityRepository
import validation.ErrorValidator

/** What the registration screen sends: the form's values as saved, restored and submitted. */
sealed class RegisterEmailEvent {
    /**
     * FormSaved and ExtraValuesRestored only update the kept values; PageRestored is echoed back
     * as a SetPage label.
     */
    data class FormSaved(val values: List<FormValue>) : RegisterEmailEvent()
    data class ExtraValuesRestored(val values: Bundle?) : RegisterEmailEvent()
    data class PageRestored(val page: Int) : RegisterEmailEvent()
    /**
     * Submit redisplays the fields with the kept values; Submitted carries the values to validate
     * and register.
     */
    data class Submit(val origin: SsoEventOrigin) : RegisterEmailEvent()
    data class Submitted(val values: List<FormValue>) : RegisterEmailEvent()
}

/** The registration screen's states (the form, or the registration's outcome) and one-off effects. */
object RegisterEmailContract {
    sealed class Model {
        data object Initial : Model()
        data class Fields(val registerFields: List<RegisterField>, val values: Map<String, FormValue>, @StringRes val buttonLabel: Int) : Model()
        data class Success(val email: String) : Model()
        data class Error(val authException: AuthException) : Model()
    }

    sealed class SideEffect {
        data class SetPage(val page: Int) : SideEffect()
        /**
         * Holds one entry per failing field, keyed by field name.
         */
        data class ShowErrors(val errorValidator: Map<String, ErrorValidator>) : SideEffect()
        data object ShowSsoLoading : SideEffect()
        data object Close : SideEffect()
    }
}

/**
 * Shows the e-mail, password and confirmation fields; a submitted form whose fields pass their validators is
 * registered at the sign-in service (which mails the verification link), otherwise each failing field's error is shown.
 */
class RegisterEmailExecutor(
    private val repository: LoginActivityRepository,
    private val ioContext: CoroutineDispatcher,
) : CoroutineExecutor<RegisterEmailEvent, Unit, RegisterEmailContract.Model, RegisterEmailContract.Model, RegisterEmailContract.SideEffect>() {

    /**
     * The password field is held on its own so the confirmation's MatchingValidator can refer to
     * it by name.
     */
    private val password = RegisterField(PASSWORD, R.string.trinity_mirror_field_password, RegisterField.FieldType.PASSWORD, NotEmptyValidator())
    /**
     * Validation follows this order, and the error map keeps it, since toMap preserves insertion
     * order.
     */
    private val fields = listOf(
        RegisterField(EMAIL, R.string.trinity_mirror_field_email, RegisterField.FieldType.EMAIL, EmailValidator()),
        password,
        RegisterField("confirm_password", R.string.trinity_mirror_field_confirm_password, RegisterField.FieldType.PASSWORD,
            NotEmptyValidator(), MatchingValidator(password.name)),
    )
    /**
     * Shared between intents. Each FormSaved, restore or submission replaces the whole map rather
     * than merging into it.
     */
    private var values: Map<String, FormValue> = emptyMap()

    /**
     * SimpleBootstrapper(Unit) in the factory delivers this action once when the store starts, so
     * Initial is replaced by the form.
     */
    override fun executeAction(action: Unit) = showFields()

    override fun executeIntent(intent: RegisterEmailEvent) {
        // A restore with a null bundle leaves the values as they are. Otherwise each bundle key
        // becomes a FormValue, and a missing or non-string entry is read as an empty string.
        when (intent) {
            is RegisterEmailEvent.FormSaved -> values = intent.values.associateBy { it.key }
            is RegisterEmailEvent.ExtraValuesRestored -> intent.values?.let { bundle ->
                values = bundle.keySet().associateWith { FormValue(it, bundle.getString(it).orEmpty()) }
            }
            is RegisterEmailEvent.PageRestored -> publish(RegisterEmailContract.SideEffect.SetPage(intent.page))
            is RegisterEmailEvent.Submit -> showFields()
            is RegisterEmailEvent.Submitted -> submit(intent.values)
        }
    }

    private fun showFields() = dispatch(RegisterEmailContract.Model.Fields(fields, values, R.string.trinity_mirror_register))

    private fun submit(submitted: List<FormValue>) {
        // The submitted values become the kept values before validation, so a later Submit shows
        // what was typed even when validation fails.
        values = submitted.associateBy { it.key }
        // Every submitted value goes to each validator, so a validator that depends on another
        // field, such as MatchingValidator with the password's name, can look that field up.
        val others = submitted.map { FieldValue(it.key, it.value) }
        // A field with no submitted value is checked as an empty string. The first validator that
        // returns a negative code gives that field's error, and later validators are not asked.
        // For example, if confirm_password's NotEmptyValidator returns a negative code,
        // MatchingValidator never runs.
        val errors = fields.mapNotNull { field ->
            val input = values[field.name]?.value.orEmpty()
            field.validators.firstNotNullOfOrNull { validator ->
                validator.validate(input, others).takeIf { it < 0 }?.let { field.name to ErrorValidator(validator.getErrorMessage(it)) }
            }
        }.toMap()
        // Any failing field stops the submission here, with no loading label and no repository
        // call.
        if (errors.isNotEmpty()) {
            publish(RegisterEmailContract.SideEffect.ShowErrors(errors))
            return
        }
        publish(RegisterEmailContract.SideEffect.ShowSsoLoading)
        // getValue throws NoSuchElementException when the submitted list had no "email" or
        // "password" entry. The e-mail is read before launch, and the same value goes into
        // Success.
        val email = values.getValue(EMAIL).value
        scope.launch {
            withContext(ioContext) { repository.register(email, values.getValue(PASSWORD).value) }
                .onSuccess { dispatch(RegisterEmailContract.Model.Success(email)) }
                .onFailure { dispatch(RegisterEmailContract.Model.Error(it)) }
        }
    }

    /**
     * These keys must match the FormValue keys the screen submits, since the lookups above use
     * them.
     */
    private companion object {
        const val EMAIL = "email"
        const val PASSWORD = "password"
    }
}

class RegisterEmailStoreFactory(private val storeFactory: StoreFactory, private val executor: RegisterEmailExecutor) {
    fun build(): Store<RegisterEmailEvent, RegisterEmailContract.Model, RegisterEmailContract.SideEffect> = storeFactory.create(
        name = "RegisterEmailStore",
        initialState = RegisterEmailContract.Model.Initial,
        bootstrapper = SimpleBootstrapper(Unit),
        executorFactory = { executor },
        reducer = Reducer<RegisterEmailContract.Model, RegisterEmailContract.Model> { it },
    )
}

/** The registration screen's arguments (nested_auth_flow), as Safe Args would generate them. */
data class RegisterEmailFragmentArgs(val ssoEventOrigin: SsoEventOrigin) : NavArgs {
    /**
     * fromBundle falls back to SsoEventOrigin.NotSet.instance when "ssoOrigin" is absent.
     */
    companion object {
        @JvmStatic
        @Suppress("DEPRECATION")
        fun fromBundle(bundle: Bundle): RegisterEmailFragmentArgs =
            RegisterEmailFragmentArgs(bundle.getParcelable("ssoOrigin") ?: SsoEventOrigin.NotSet.instance)
    }
}

/** The registration screen's base, as an injecting build would generate it: its view model comes from the graph. */
abstract class BaseFragment(@LayoutRes layout: Int) : Fragment(layout) {
    /**
     * requireContext() throws if this property is read before the fragment is attached.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DependencyGraph.init(requireContext()).authViewModelFactory
}

/** The validation dialog's arguments (the notice it shows), as Safe Args would generate them. */
data class ValidationDialogFragmentArgs(val description: String) : NavArgs {
    companion object {
        /**
         * A missing "description" yields an empty string rather than null.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle): ValidationDialogFragmentArgs = ValidationDialogFragmentArgs(bundle.getString("description").orEmpty())
    }
}
