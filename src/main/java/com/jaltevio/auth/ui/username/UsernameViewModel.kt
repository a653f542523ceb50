/*
 * Runs a nickname submission: it checks that a stored token exists, validates the nickname through
 * the auth repository, then updates the profile and reloads the user info. Each stage is published
 * as a UiState on a shared flow that replays the latest value. Work runs on ioContext, and every
 * emission moves to mainContext through publish. Failures reach the UI as Outcome.Failure.
 * Throwables that are not AuthException become UNEXPECTED_ERROR.
 */
package com.jaltevio.auth.ui.username

import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jaltevio.auth.R.string as StringIds
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.getError
import com.github.michaelbull.result.onFailure
import com.github.michaelbull.result.onSuccess
import com.github.michaelbull.result.runCatching
import com.jaltevio.domain.model.auth.AuthException
import com.jaltevio.domain.model.auth.UserInfo
import errors.AuthErrorType
import forms.FormValue
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import login.LoginRepository
import sa.LoginActivityRepository as AuthRepository

class UsernameViewModel(
    private val authRepository: AuthRepository,
    private val loginRepository: LoginRepository,
    private val ioContext: CoroutineDispatcher,
    private val mainContext: CoroutineDispatcher
) : ViewModel() {

    /**
     * With replay = 1, a collector that subscribes late still gets the latest state, such as the
     * Idle published in init.
     */
    private val mutableState = MutableSharedFlow<UiState>(replay = 1)
    val state: Flow<UiState> get() = mutableState

    init {
        viewModelScope.launch {
            publish(UiState.Idle)
        }
    }

    fun update(nickname: String) {
        // Empty or whitespace-only input returns without launching or publishing anything, so the
        // current state stays unchanged.
        if (nickname.isBlank()) return
        viewModelScope.launch(ioContext) {
            if (loginRepository.getToken().isBlank())
                publish(UiState.Outcome.Failure(buildException(AuthErrorType.EMPTY_TOKEN)))
            else {
                publish(UiState.Loading(StringIds.sso_username_validating))
                // The outer runCatching catches exceptions thrown by the call. The inner Result
                // carries failures that the repository reports without throwing.
                runCatching {
                    // The repository receives the FormValue's string form, not the raw nickname.
                    authRepository.validateNickname(FormValue("nickname", nickname).toString())
                }.onSuccess { result ->
                    result.onSuccess { isValid ->
                        if (isValid) updateProfile(nickname)
                        else publish(UiState.Outcome.Failure(buildException(AuthErrorType.UNEXPECTED_ERROR)))
                    }.onFailure { publish(UiState.Outcome.Failure(it as AuthException)) }
                }.onFailure { publish(UiState.Outcome.Failure((it as? AuthException) ?: buildException(AuthErrorType.UNEXPECTED_ERROR))) }
            }
        }
    }

    private fun updateProfile(nickname: String) {
        // This starts a separate coroutine, which publishes Loading(update), then Loading(reload),
        // then Success or Failure. The token is read again here rather than passed in from update.
        viewModelScope.launch(ioContext) {
            publish(UiState.Loading(StringIds.sso_profile_update))
            runCatching {
                val updateResult = authRepository.updateProfile(loginRepository.getToken(), nickname)
                updateResult.onSuccess {
                    publish(UiState.Loading(StringIds.sso_profile_reload))
                    val userInfoResult = loginRepository.getUserInfo(loginRepository.getToken())
                    userInfoResult.onSuccess {
                        // Success wraps the whole Result, not the unwrapped UserInfo.
                        publish(UiState.Outcome.Success(userInfoResult))
                    }.onFailure {
                        publishFailure(userInfoResult.getError() as AuthException)
                    }
                }.onFailure {
                    publishFailure(updateResult.getError() as AuthException)
                }
            }.onFailure {
                publish(UiState.Outcome.Failure((it as? AuthException) ?: buildException(AuthErrorType.UNEXPECTED_ERROR)))
            }
        }
    }

    private suspend fun publish(state: UiState) {
        withContext(mainContext) {
            mutableState.emit(state)
        }
    }

    private suspend fun publishFailure(authException: AuthException) {
        publish(UiState.Outcome.Failure(authException))
    }

    private fun buildException(authExceptionType: AuthErrorType): AuthException =
        AuthException.Builder(authExceptionType).build()

    /**
     * Loading holds a string resource id. Outcome groups the two terminal states, Failure and
     * Success.
     */
    sealed class UiState {
        object Idle : UiState()
        data class Loading(@StringRes val loadingMessage: Int) : UiState()
        sealed class Outcome : UiState() {
            data class Failure(val authException: AuthException) : Outcome()
            data class Success(val result: Result<UserInfo, Throwable>) : Outcome()
        }
    }
}
