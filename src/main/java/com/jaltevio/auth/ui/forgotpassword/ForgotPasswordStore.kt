package com.jaltevio.auth.ui.forgotpassword

import com.arkivanov.mvikotlin.core.store.Reducer
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.extensions.coroutines.CoroutineExecutor
import com.github.michaelbull.result.onFailure
import com.github.michaelbull.result.onSuccess
import com.jaltevio.domain.model.auth.AuthException
import errors.AuthErrorType
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sa.LoginActivityRepository

/** What the forgotten-password screen sends: the e-mail to reset, and that it has moved on. */
sealed class ForgotPasswordViewEvent {
    data class EmailSubmitted(val email: String) : ForgotPasswordViewEvent()
    data object NavigationHandled : ForgotPasswordViewEvent()
}

/** The forgotten-password store: a reset mail is asked of the sign-in service; the state is the outcome. */
interface ForgotPasswordStore : Store<ForgotPasswordStore.Intent, ForgotPasswordStore.State, Nothing> {
    sealed class Intent {
        data class RequestReset(val email: String) : Intent()
        data object Reset : Intent()
    }

    sealed class State {
        data object Idle : State()
        data object Success : State()
        data object Confirmation : State()
        data class Error(val errorType: ErrorType) : State()

        sealed class ErrorType {
            /** No account has the address: the screen answers as if the mail went, telling no one who has an account. */
            data object Unknown : ErrorType()
            data class Generic(val authException: AuthException) : ErrorType()
        }
    }
}

/** Asks [repository] for the reset mail on [ioContext]: Success while it is sent, then Confirmation or the error. */
class ForgotPasswordUseCase(
    private val repository: LoginActivityRepository,
    private val ioContext: CoroutineDispatcher,
) : CoroutineExecutor<ForgotPasswordStore.Intent, Nothing, ForgotPasswordStore.State, ForgotPasswordStore.State, Nothing>() {

    override fun executeIntent(intent: ForgotPasswordStore.Intent) {
        when (intent) {
            ForgotPasswordStore.Intent.Reset -> dispatch(ForgotPasswordStore.State.Idle)
            is ForgotPasswordStore.Intent.RequestReset -> {
                dispatch(ForgotPasswordStore.State.Success)
                scope.launch {
                    withContext(ioContext) { repository.forgotPassword(intent.email) }
                        .onSuccess { dispatch(ForgotPasswordStore.State.Confirmation) }
                        .onFailure {
                            val type = if (it.exceptionType == AuthErrorType.ACCOUNT_DOES_NOT_EXIST) {
                                ForgotPasswordStore.State.ErrorType.Unknown
                            } else {
                                ForgotPasswordStore.State.ErrorType.Generic(it)
                            }
                            dispatch(ForgotPasswordStore.State.Error(type))
                        }
                }
            }
        }
    }
}

class ForgotPasswordStoreFactory(
    private val storeFactory: StoreFactory,
    private val executor: ForgotPasswordUseCase,
) {
    fun create(): ForgotPasswordStore {
        val store = storeFactory.create(
            name = "ForgotPasswordStore",
            initialState = ForgotPasswordStore.State.Idle,
            executorFactory = { executor },
            reducer = Reducer<ForgotPasswordStore.State, ForgotPasswordStore.State> { it },
        )
        return object : ForgotPasswordStore, Store<ForgotPasswordStore.Intent, ForgotPasswordStore.State, Nothing> by store {}
    }
}
