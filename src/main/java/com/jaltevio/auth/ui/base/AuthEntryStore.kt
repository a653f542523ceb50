package com.jaltevio.auth.ui.base

import android.content.Context
import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavArgs
import androidx.navigation.NavDirections
import com.arkivanov.mvikotlin.core.store.Reducer
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.extensions.coroutines.CoroutineExecutor
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.jaltevio.auth.R
import com.jaltevio.domain.model.auth.AuthException
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.jaltevio.domain.model.auth.UserInfo
import com.solrodor.news.initializer.DependencyGraph
import fb.SocialNetwork
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sa.LoginActivityRepository

/** What the entry screen sends: its buttons and links, and the log-in it asks for. */
sealed class AuthEntryIntent {
    data object Default : AuthEntryIntent()
    data object RegisterClicked : AuthEntryIntent()
    data object SignInClicked : AuthEntryIntent()
    data object PrivacyClicked : AuthEntryIntent()
    data object TermsClicked : AuthEntryIntent()
    data class LoginRequested(val origin: SsoEventOrigin) : AuthEntryIntent()
    data class GoogleSignIn(val repository: LoginActivityRepository) : AuthEntryIntent()
}

/** The entry screen's states and the one-off effects (where it goes next). */
sealed class Event {
    sealed class State {
        data object SendLoginRequest : State()
        data class SocialNetworksLoaded(val items: List<SocialNetwork>?) : State()
        data class Failed(val exception: AuthException) : State()
        data class LoggedIn(val userInfo: UserInfo?, val shouldPopBackstack: Boolean) : State()
    }

    sealed class SideEffect {
        data object SignIn : SideEffect()
        data object Register : SideEffect()
        data object ShowPrivacy : SideEffect()
        data object ShowTerms : SideEffect()
    }
}

/**
 * Turns the entry screen's clicks into where it goes; the sign-in service offers no social networks. A Google sign-in
 * that signs the user in asks the screen for the log-in request, which hands the user on and closes the sheet.
 */
class AuthEntryExecutor(private val ioContext: CoroutineContext) :
    CoroutineExecutor<AuthEntryIntent, Nothing, Event.State, Event.State, Event.SideEffect>() {
    private var signedIn: UserInfo? = null

    override fun executeIntent(intent: AuthEntryIntent) {
        when (intent) {
            AuthEntryIntent.RegisterClicked -> publish(Event.SideEffect.Register)
            AuthEntryIntent.SignInClicked -> publish(Event.SideEffect.SignIn)
            AuthEntryIntent.PrivacyClicked -> publish(Event.SideEffect.ShowPrivacy)
            AuthEntryIntent.TermsClicked -> publish(Event.SideEffect.ShowTerms)
            is AuthEntryIntent.GoogleSignIn -> scope.launch {
                when (val answer = withContext(ioContext) { intent.repository.googleSignIn() }) {
                    is Ok -> {
                        signedIn = answer.value
                        dispatch(Event.State.SendLoginRequest)
                    }
                    is Err -> dispatch(Event.State.Failed(answer.error))
                }
            }
            is AuthEntryIntent.LoginRequested -> dispatch(Event.State.LoggedIn(signedIn, shouldPopBackstack = true))
            AuthEntryIntent.Default -> Unit
        }
    }
}

class StoreBuilder(private val factory: StoreFactory, private val executor: AuthEntryExecutor) {
    fun create(): Store<AuthEntryIntent, Event.State, Event.SideEffect> = factory.create(
        name = "AuthEntryStore",
        initialState = Event.State.SocialNetworksLoaded(emptyList()),
        executorFactory = { executor },
        reducer = Reducer<Event.State, Event.State> { it },
    )
}

/** The entry screen's arguments (nested_auth_flow), as Safe Args would generate them. */
data class AuthEntryArgs(val origin: SsoEventOrigin) : NavArgs {
    companion object {
        @JvmStatic
        @Suppress("DEPRECATION")
        fun fromBundle(bundle: Bundle): AuthEntryArgs = AuthEntryArgs(bundle.getParcelable("ssoOrigin") ?: SsoEventOrigin.NotSet.instance)
    }
}

/** The entry screen's actions (nested_auth_flow), as Safe Args would generate them. */
object AuthEntryFragmentDirections {
    fun actionSignIn(origin: SsoEventOrigin): NavDirections = Directions(R.id.actionSignIn, bundleOf("ssoOrigin" to origin))

    fun actionEmailEntry(origin: SsoEventOrigin, displayBackButton: Boolean): NavDirections =
        Directions(R.id.actionEmailEntry, bundleOf("ssoOrigin" to origin, "displayBackButton" to displayBackButton))

    fun actionEmailLogin(email: String, origin: SsoEventOrigin): NavDirections =
        Directions(R.id.actionEmailLogin, bundleOf("email" to email, "ssoOrigin" to origin))

    private class Directions(override val actionId: Int, override val arguments: Bundle) : NavDirections
}

/** The entry screen's base, as an injecting build would generate it: members and view models come from the graph. */
abstract class BaseFragment(@LayoutRes layout: Int) : Fragment(layout) {
    override fun onAttach(context: Context) {
        DependencyGraph.init(context).inject(this as AuthEntryFragment)
        super.onAttach(context)
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DependencyGraph.init(requireContext()).authViewModelFactory
}
