package com.jaltevio.auth.ui.accountcreated

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavArgs
import com.arkivanov.mvikotlin.core.store.Reducer
import com.arkivanov.mvikotlin.core.store.SimpleBootstrapper
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.extensions.coroutines.CoroutineExecutor
import com.github.michaelbull.result.onFailure
import com.jaltevio.domain.model.auth.AuthException
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.solrodor.news.initializer.DependencyGraph
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sa.LoginActivityRepository

/** What the account-created screen sends: go on (its button, or by itself after a while), or mail the link again. */
sealed class Event {
    data object AutoContinue : Event()
    data object Continue : Event()
    data class Resend(val email: String) : Event()
}

/** The account-created screen's states (shown, so it goes on after a while; a failed resend) and one-off effects. */
object AccountCreatedContract {
    sealed class DbHealthState {
        data object Idle : DbHealthState()
        data object Loading : DbHealthState()
        data class Error(val exception: AuthException) : DbHealthState()
    }

    sealed class DbHealthSideEffect {
        data object NavigateToFlow : DbHealthSideEffect()
        data object ShowResendingToast : DbHealthSideEffect()
    }
}

/** Shows the screen, goes on to the sign-in when asked, and asks the sign-in service to mail the verification link again. */
class AccountCreatedExecutor(
    private val repository: LoginActivityRepository,
    private val ioContext: CoroutineDispatcher,
) : CoroutineExecutor<Event, Unit, AccountCreatedContract.DbHealthState, AccountCreatedContract.DbHealthState, AccountCreatedContract.DbHealthSideEffect>() {

    override fun executeAction(action: Unit) = dispatch(AccountCreatedContract.DbHealthState.Loading)

    override fun executeIntent(intent: Event) {
        when (intent) {
            Event.AutoContinue, Event.Continue -> publish(AccountCreatedContract.DbHealthSideEffect.NavigateToFlow)
            is Event.Resend -> {
                publish(AccountCreatedContract.DbHealthSideEffect.ShowResendingToast)
                scope.launch {
                    withContext(ioContext) { repository.resendVerification(intent.email) }
                        .onFailure { dispatch(AccountCreatedContract.DbHealthState.Error(it)) }
                }
            }
        }
    }
}

class AccountCreatedBinder(private val storeHolder: StoreFactory, private val accountCreatedExecutor: AccountCreatedExecutor) {
    fun build(): Store<Event, AccountCreatedContract.DbHealthState, AccountCreatedContract.DbHealthSideEffect> = storeHolder.create(
        name = "AccountCreatedStore",
        initialState = AccountCreatedContract.DbHealthState.Idle,
        bootstrapper = SimpleBootstrapper(Unit),
        executorFactory = { accountCreatedExecutor },
        reducer = Reducer<AccountCreatedContract.DbHealthState, AccountCreatedContract.DbHealthState> { it },
    )
}

/** The screen's arguments (the registered address, and where the sign-in was asked for), as Safe Args would generate them. */
data class AccountCreatedFragmentArgs(val email: String, val flowId: SsoEventOrigin) : NavArgs {
    companion object {
        @JvmStatic
        @Suppress("DEPRECATION")
        fun fromBundle(bundle: Bundle) =
            AccountCreatedFragmentArgs(bundle.getString("email").orEmpty(), bundle.getParcelable("ssoOrigin") ?: SsoEventOrigin.NotSet.instance)
    }
}

/** The screen's base, as an injecting build would generate it: its view model comes from the graph. */
abstract class BaseFragment(@LayoutRes layout: Int) : Fragment(layout) {
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DependencyGraph.init(requireContext()).verificationViewModelFactory
}
