/*
 * Drives the delete-account dialog as an MVIKotlin store. When the store starts, its bootstrapper
 * makes the executor read the current user from LoginRepository and dispatch Confirm for that
 * user, or Dismissed when there is none; after that, intents either dismiss the dialog or delete
 * the account. A deletion publishes ShowLoading, runs on the IO dispatcher and ends in Finished or
 * Failed. The reducer keeps each dispatched message as the whole new state, and the factory
 * exposes the store through the DeleteAccountContract interface.
 */
package com.jaltevio.auth.ui.deleteaccount

import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.arkivanov.mvikotlin.core.store.Reducer
import com.arkivanov.mvikotlin.core.store.SimpleBootstrapper
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.extensions.coroutines.CoroutineExecutor
import com.github.michaelbull.result.get
import com.github.michaelbull.result.onFailure
import com.github.michaelbull.result.onSuccess
import com.jaltevio.domain.model.auth.UserInfo
import com.solrodor.news.initializer.DependencyGraph
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import login.LoginRepository
import sa.LoginActivityRepository

/** What the delete-account dialog sends: it is closed, or the deletion of the user's account is confirmed. */
sealed class DeleteAccountEvent {
    data object Dismiss : DeleteAccountEvent()
    data class Confirm(val userInfo: UserInfo) : DeleteAccountEvent()
}

/** The delete-account store: the signed-in user is asked to confirm, then the account is deleted at the sign-in service. */
interface DeleteAccountContract : Store<DeleteAccountContract.Effect, DeleteAccountContract.State, DeleteAccountContract.SideEffect> {
    /**
     * Intents the dialog sends into the store; Delete carries the user whose account is removed.
     */
    sealed class Effect {
        data object Dismiss : Effect()
        data class Delete(val userInfo: UserInfo) : Effect()
    }

    /**
     * Idle lasts only until the bootstrap action dispatches Confirm or Dismissed.
     */
    sealed class State {
        data object Idle : State()
        data class Confirm(val userInfo: UserInfo) : State()
        data object Dismissed : State()
        data class Failed(val userInfo: UserInfo?) : State()
        data class Finished(val userInfo: UserInfo, val result: Boolean) : State()
    }

    /**
     * Labels are one-off signals, not kept as state; ShowLoading is published once per deletion.
     */
    sealed class SideEffect {
        data object ShowLoading : SideEffect()
        data class ShowError(val userInfo: UserInfo?) : SideEffect()
    }
}

/** Asks the signed-in user to confirm; a confirmed deletion goes to [repository] on [ioContext]. */
class DeleteAccountExecutor(
    private val repository: LoginActivityRepository,
    private val loginRepository: LoginRepository,
    private val ioContext: CoroutineDispatcher,
) : CoroutineExecutor<DeleteAccountContract.Effect, Unit, DeleteAccountContract.State, DeleteAccountContract.State, DeleteAccountContract.SideEffect>() {

    /**
     * kotlin-result's get() yields null for an Err, so a failed lookup ends in Dismissed just as a
     * missing user does.
     */
    override fun executeAction(action: Unit) {
        dispatch(loginRepository.currentUser().get()?.let { DeleteAccountContract.State.Confirm(it) } ?: DeleteAccountContract.State.Dismissed)
    }

    override fun executeIntent(intent: DeleteAccountContract.Effect) {
        when (intent) {
            DeleteAccountContract.Effect.Dismiss -> dispatch(DeleteAccountContract.State.Dismissed)
            is DeleteAccountContract.Effect.Delete -> {
                // The label goes out before the request starts, so progress can show while the
                // deletion runs.
                publish(DeleteAccountContract.SideEffect.ShowLoading)
                scope.launch {
                    // Only the repository call moves to ioContext. Its Boolean success value
                    // becomes Finished.result, and a failure dispatches Failed carrying the same
                    // user.
                    withContext(ioContext) { repository.deleteAccount(intent.userInfo) }
                        .onSuccess { dispatch(DeleteAccountContract.State.Finished(intent.userInfo, it)) }
                        .onFailure { dispatch(DeleteAccountContract.State.Failed(intent.userInfo)) }
                }
            }
        }
    }
}

class DeleteAccountStoreFactory(
    private val storeFactory: StoreFactory,
    private val deleteAccountExecutor: DeleteAccountExecutor,
) {
    /**
     * executorFactory hands the store the executor instance this factory was given, rather than a
     * new one.
     */
    fun create(): DeleteAccountContract {
        val store = storeFactory.create(
            name = "DeleteAccountStore",
            initialState = DeleteAccountContract.State.Idle,
            bootstrapper = SimpleBootstrapper(Unit),
            executorFactory = { deleteAccountExecutor },
            reducer = Reducer<DeleteAccountContract.State, DeleteAccountContract.State> { it },
        )
        // Delegation gives callers the DeleteAccountContract type, while every call goes to the
        // created MVIKotlin store.
        return object : DeleteAccountContract,
            Store<DeleteAccountContract.Effect, DeleteAccountContract.State, DeleteAccountContract.SideEffect> by store {}
    }
}

/** The dialog's base, as an injecting build would generate it: its view model comes from the graph. */
abstract class BaseDialogFragment(@LayoutRes layout: Int) : DialogFragment(layout) {
    /**
     * The graph is built from this dialog's context; requireContext() throws if the property is
     * read before the dialog is attached.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DependencyGraph.init(requireContext()).authViewModelFactory
}
