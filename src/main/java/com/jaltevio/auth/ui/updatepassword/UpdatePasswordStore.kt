/*
 * Handles a password reset as one Submit action. The executor first publishes ClearErrors, then
 * checks the two fields. A failed check becomes a Failure state carrying an AuthException that
 * names the fields and labels. Valid input moves the store to Loading, runs the repository reset
 * on the IO dispatcher, and maps its result to Success or Failure. The reducer is the identity, so
 * each state the executor dispatches becomes the store's state as it is.
 */
package com.jaltevio.auth.ui.updatepassword

import com.arkivanov.mvikotlin.core.store.Reducer
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.extensions.coroutines.CoroutineExecutor
import com.github.michaelbull.result.onFailure
import com.github.michaelbull.result.onSuccess
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jaltevio.domain.model.auth.AuthException
import com.solrodor.news.initializer.DependencyGraph
import errors.AuthErrorType
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sa.LoginActivityRepository

/** The password-reset store: the new password, checked here, is set at the sign-in service with the mailed token. */
interface UpdatePasswordStore : Store<UpdatePasswordStore.PlayerAction, UpdatePasswordStore.State, UpdatePasswordStore.PlayerEvent> {
    /**
     * The two error texts come in with the submit, so the executor puts them into the exception's
     * labels exactly as given.
     */
    sealed class PlayerAction {
        data class Submit(
            val token: String,
            val password: String,
            val confirmPassword: String,
            val notEmptyErrorText: String,
            val notMatchingErrorText: String,
        ) : PlayerAction()
    }

    /**
     * The store starts Idle, is Loading only while the repository call runs, and ends in a Result.
     */
    sealed class State {
        data object Idle : State()
        data object Loading : State()
        sealed class Result : State() {
            data object Success : Result()
            data class Failure(val exception: AuthException) : Result()
        }
    }

    /**
     * Published before any check on every submit, so errors from the previous attempt can be
     * cleared before new ones arrive.
     */
    sealed class PlayerEvent {
        data object ClearErrors : PlayerEvent()
    }
}

/** Checks both fields (each non-empty, the two equal), then resets the password through [repository] on [ioContext]. */
class UpdatePasswordExecutor(
    private val repository: LoginActivityRepository,
    private val ioContext: CoroutineDispatcher,
) : CoroutineExecutor<UpdatePasswordStore.PlayerAction, Nothing, UpdatePasswordStore.State, UpdatePasswordStore.State, UpdatePasswordStore.PlayerEvent>() {

    override fun executeIntent(intent: UpdatePasswordStore.PlayerAction) {
        // Submit is the only PlayerAction, so this cast holds for every intent.
        val submit = intent as UpdatePasswordStore.PlayerAction.Submit
        publish(UpdatePasswordStore.PlayerEvent.ClearErrors)
        // Example: password "" and confirmation "abc" give [("password", "")], which yields one
        // field name and one label. If both are empty, both names come through in this order, each
        // paired with the same notEmptyErrorText.
        val empty = listOf("password" to submit.password, "confirm_password" to submit.confirmPassword).filter { it.second.isEmpty() }
        when {
            // The emptiness check runs first, so two empty fields, which are also equal, report
            // FIELD_MUST_BE_NON_EMPTY and never the mismatch.
            empty.isNotEmpty() -> dispatch(
                UpdatePasswordStore.State.Result.Failure(
                    AuthException.Builder(AuthErrorType.FIELD_MUST_BE_NON_EMPTY).addFieldsRelated(empty.map { it.first })
                        .addLabels(empty.map { submit.notEmptyErrorText }).build(),
                ),
            )
            // Reached only with both fields non-empty. The comparison is exact, with no trimming
            // and no case folding.
            submit.password != submit.confirmPassword -> dispatch(
                UpdatePasswordStore.State.Result.Failure(
                    AuthException.Builder(AuthErrorType.FIELDS_MUT_BE_EQUAL).addLabel(submit.notMatchingErrorText).build(),
                ),
            )
            else -> {
                // Dispatched before the launch, so Loading is the state while the call is in
                // flight.
                dispatch(UpdatePasswordStore.State.Loading)
                scope.launch {
                    // Only the repository call moves to ioContext. The onSuccess/onFailure
                    // branches then dispatch back in the executor's scope, turning Ok into Success
                    // and the error into Failure.
                    withContext(ioContext) { repository.resetPassword(submit.token, submit.password) }
                        .onSuccess { dispatch(UpdatePasswordStore.State.Result.Success) }
                        .onFailure { dispatch(UpdatePasswordStore.State.Result.Failure(it)) }
                }
            }
        }
    }
}

class UpdatePasswordStoreFactory(
    private val storeFactory: StoreFactory,
    private val executor: UpdatePasswordExecutor,
) {
    fun create(): UpdatePasswordStore {
        // The identity reducer means every dispatched State replaces the current one unchanged.
        val store = storeFactory.create(
            name = "UpdatePasswordStore",
            initialState = UpdatePasswordStore.State.Idle,
            executorFactory = { executor },
            reducer = Reducer<UpdatePasswordStore.State, UpdatePasswordStore.State> { it },
        )
        // Delegating every Store member to the created store lets the result be typed as
        // UpdatePasswordStore without any further code.
        return object : UpdatePasswordStore,
            Store<UpdatePasswordStore.PlayerAction, UpdatePasswordStore.State, UpdatePasswordStore.PlayerEvent> by store {}
    }
}

/** The reset sheet's base, as an injecting build would generate it: its view model comes from the graph. */
abstract class BaseUpdatePasswordFragment : BottomSheetDialogFragment() {
    /**
     * Read on each access, and requireContext() throws unless the fragment is attached.
     */
    override val defaultViewModelProviderFactory
        get() = DependencyGraph.init(requireContext()).authViewModelFactory
}

/** The reset sheet's arguments (the token of the reset mail), as Safe Args would generate them. */
data class UpdatePasswordFragmentArgs(val token: String) : androidx.navigation.NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: android.os.Bundle): UpdatePasswordFragmentArgs = UpdatePasswordFragmentArgs(bundle.getString("token").orEmpty())
    }
}
