package com.jaltevio.auth.ui.accountverification

import android.content.Context
import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavArgs
import androidx.navigation.NavDirections
import com.arkivanov.mvikotlin.core.store.Reducer
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.extensions.coroutines.CoroutineExecutor
import com.github.michaelbull.result.onFailure
import com.github.michaelbull.result.onSuccess
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jaltevio.auth.R
import com.jaltevio.domain.model.auth.AuthException
import com.solrodor.news.initializer.DependencyGraph
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sa.LoginActivityRepository

/** What the verification screen sends: verify (again) with the token of the mailed link. */
sealed class EmailVerificationEvent {
    data class ResendEmail(val token: String) : EmailVerificationEvent()
}

/** The verification screen's states: the token is to be sent (the screen sends it), then the outcome. */
sealed class OnboardingEvent {
    sealed class State {
        data object Empty : State()
        data object ResendRequested : State()
        sealed class Result : State() {
            data object Success : Result()
            data class Error(val authException: AuthException) : Result()
        }
    }
}

/** Verifies the address at the sign-in service with the mailed link's token. */
class EmailVerificationExecutor(
    private val repository: LoginActivityRepository,
    private val ioContext: CoroutineDispatcher,
) : CoroutineExecutor<EmailVerificationEvent, Nothing, OnboardingEvent.State, OnboardingEvent.State, Nothing>() {

    override fun executeIntent(intent: EmailVerificationEvent) {
        val token = (intent as EmailVerificationEvent.ResendEmail).token
        dispatch(OnboardingEvent.State.Empty)
        scope.launch {
            withContext(ioContext) { repository.verifyEmail(token) }
                .onSuccess { dispatch(OnboardingEvent.State.Result.Success) }
                .onFailure { dispatch(OnboardingEvent.State.Result.Error(it)) }
        }
    }
}

class EmailVerificationStoreFactory(private val storeFactory: StoreFactory, private val executor: EmailVerificationExecutor) {
    fun create(): Store<EmailVerificationEvent, OnboardingEvent.State, Nothing> = storeFactory.create(
        name = "EmailVerificationStore",
        initialState = OnboardingEvent.State.ResendRequested,
        executorFactory = { executor },
        reducer = Reducer<OnboardingEvent.State, OnboardingEvent.State> { it },
    )
}

/** The verification sheet's arguments (the token of the mailed link), as Safe Args would generate them. */
data class EmailVerificationFragmentArgs(val token: String) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): EmailVerificationFragmentArgs = EmailVerificationFragmentArgs(bundle.getString("token").orEmpty())
    }
}

/** The one-button outcome screen's arguments (nested_verification_flow), as Safe Args would generate them. */
data class AccountCreatedFragmentArgs(val title: String, val message: String, val buttonText: String, val type: String) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = AccountCreatedFragmentArgs(
            bundle.getString("title").orEmpty(), bundle.getString("message").orEmpty(),
            bundle.getString("buttonText").orEmpty(), bundle.getString("type").orEmpty(),
        )
    }
}

/** The two-button outcome screen's arguments (nested_verification_flow), as Safe Args would generate them. */
data class EmailVerificationErrorArgs(val title: String, val description: String, val primaryCta: String, val secondaryCta: String) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = EmailVerificationErrorArgs(
            bundle.getString("title").orEmpty(), bundle.getString("description").orEmpty(),
            bundle.getString("primaryCta").orEmpty(), bundle.getString("secondaryCta").orEmpty(),
        )
    }
}

/** The verification sheet's nested actions (nested_verification_flow), as Safe Args would generate them. */
object VerificationDirections {
    fun openAccountCreated(): NavDirections = Directions(R.id.openAccountCreated, Bundle())

    fun openVerificationInfo(title: String, message: String, buttonText: String, type: String): NavDirections =
        Directions(R.id.openVerificationInfo, bundleOf("title" to title, "message" to message, "buttonText" to buttonText, "type" to type))

    fun openVerificationTwoButton(title: String, description: String, primaryCta: String, secondaryCta: String): NavDirections = Directions(
        R.id.openVerificationTwoButton,
        bundleOf("title" to title, "description" to description, "primaryCta" to primaryCta, "secondaryCta" to secondaryCta),
    )

    private class Directions(override val actionId: Int, override val arguments: Bundle) : NavDirections
}

/**
 * The verification screens' base, as an injecting build would generate it: a bottom sheet (a plain fragment when
 * nested in the sheet's flow) whose members and view models come from the graph.
 */
abstract class BaseFragment(@LayoutRes layout: Int) : BottomSheetDialogFragment(layout) {
    override fun onAttach(context: Context) {
        if (this is EmailVerificationAccountCreatedFragment) DependencyGraph.init(context).inject(this)
        super.onAttach(context)
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DependencyGraph.init(requireContext()).verificationViewModelFactory
}
