/*
 * Handles the e-mail log-in screen as an MVIKotlin store. A Submitted intent publishes
 * ShowSsoLoading, then calls the repository's login with the e-mail and password on the IO
 * dispatcher. Success dispatches LoggedIn with the returned user, and failure dispatches ShowError
 * with the exception. Every other intent is ignored, and the reducer takes each dispatched message
 * as the whole new state, starting from Idle.
 */
package com.jaltevio.auth.ui.loginemail

import com.arkivanov.mvikotlin.core.store.Reducer
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.extensions.coroutines.CoroutineExecutor
import com.github.michaelbull.result.onFailure
import com.github.michaelbull.result.onSuccess
import com.jaltevio.domain.model.auth.AuthException
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.jaltevio.domain.model.auth.Trigger
import com.jaltevio.domain.model.auth.UserInfo
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sa.LoginActivityRepository

/** What the log-in screen sends: a submitted e-mail and password. */
sealed class LoginEvent {
    data class Submitted(val email: String, val password: String, val trigger: Trigger, val origin: SsoEventOrigin) : LoginEvent()
    data class Other(val value: Any) : LoginEvent()
}

/** The e-mail log-in store: submitted credentials go to the sign-in service; the state is the outcome. */
interface LoginEmailContract : Store<LoginEmailContract.PlayerAction, LoginEmailContract.ViewState, LoginEmailContract.PlayerEvent> {
    sealed class PlayerAction {
        /**
         * trigger and origin travel with the intent; the executor passes only email and password
         * to the repository.
         */
        data class Submitted(val email: String, val password: String, val trigger: Trigger, val origin: SsoEventOrigin) : PlayerAction()
        data class Other(val param: Any) : PlayerAction()
    }

    /**
     * The screen renders from these states. LoggedIn carries the user the repository returned, and
     * ShowError carries the failure's exception.
     */
    sealed class ViewState {
        data object Idle : ViewState()
        data class ShowError(val exception: AuthException) : ViewState()
        data class LoggedIn(val userInfo: UserInfo) : ViewState()
        data class Prefill(val email: String, val showRedirect: Boolean) : ViewState()
    }

    /**
     * Labels are one-off, unlike states: ShowSsoLoading is published once per submission and is
     * not kept as state.
     */
    sealed class PlayerEvent {
        data object ShowSsoLoading : PlayerEvent()
    }
}

/** Logs in through [repository] on [ioContext], showing the sign-in progress meanwhile. */
class LoginEmailExecutor(
    private val repository: LoginActivityRepository,
    private val ioContext: CoroutineDispatcher,
) : CoroutineExecutor<LoginEmailContract.PlayerAction, Nothing, LoginEmailContract.ViewState, LoginEmailContract.ViewState, LoginEmailContract.PlayerEvent>() {

    override fun executeIntent(intent: LoginEmailContract.PlayerAction) {
        // Any intent other than Submitted, such as Other, returns here with no state change and no
        // label.
        if (intent !is LoginEmailContract.PlayerAction.Submitted) return
        // The label is published before the coroutine starts, so progress shows while login runs.
        publish(LoginEmailContract.PlayerEvent.ShowSsoLoading)
        scope.launch {
            // login runs on ioContext; its result continues back in the executor's scope, where it
            // is dispatched.
            withContext(ioContext) { repository.login(intent.email, intent.password) }
                .onSuccess { dispatch(LoginEmailContract.ViewState.LoggedIn(it)) }
                .onFailure { dispatch(LoginEmailContract.ViewState.ShowError(it)) }
        }
    }
}

class LoginEmailStoreFactory(
    private val storeFactory: StoreFactory,
    private val executor: LoginEmailExecutor,
) {
    fun create(): LoginEmailContract {
        val store = storeFactory.create(
            name = "LoginEmailStore",
            initialState = LoginEmailContract.ViewState.Idle,
            executorFactory = { executor },
            reducer = Reducer<LoginEmailContract.ViewState, LoginEmailContract.ViewState> { it },
        )
        // Delegation gives callers the LoginEmailContract type, backed by the created store.
        return object : LoginEmailContract,
            Store<LoginEmailContract.PlayerAction, LoginEmailContract.ViewState, LoginEmailContract.PlayerEvent> by store {}
    }
}
