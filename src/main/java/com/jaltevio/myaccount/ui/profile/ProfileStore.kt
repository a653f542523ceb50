package com.jaltevio.myaccount.ui.profile

import android.content.Intent
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.arkivanov.mvikotlin.core.store.SimpleBootstrapper
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.extensions.coroutines.CoroutineExecutor
import com.github.michaelbull.result.onFailure
import com.github.michaelbull.result.onSuccess
import com.jaltevio.domain.model.auth.UserInfo
import com.jaltevio.myaccount.ui.stateStore
import com.solrodor.news.initializer.DependencyGraph
import errors.AuthErrorType
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import login.LoginRepository

/** What the profile screen sends (back, a confirmed deletion) and the user's loading as [StateMapper] names it. */
sealed class Event {
    data object NavigationClicked : Event()
    data class DeleteAccountConfirmed(val userInfo: UserInfo) : Event()
    data object Empty : Event()
    data class Failed(val reason: Throwable?) : Event()
    data class Loaded(val info: UserInfo) : Event()
}

/** The profile screen's models and side effects. */
object ProfileContract {
    sealed class Model {
        data object Loading : Model()
        data class Content(val userInfo: UserInfo) : Model()
        data object Closed : Model()
    }

    sealed class SideEffect {
        data class Error(val errorType: AuthErrorType) : SideEffect()
        data object Close : SideEffect()
        data class LaunchIntent(val intent: Intent) : SideEffect()
    }
}

/** The profile's store: its intents are the [State]s that [StateMapper] makes of the screen's events. */
interface ProfileStore : Store<ProfileStore.State, ProfileContract.Model, ProfileContract.SideEffect> {
    sealed class State {
        data object Empty : State()
        data class Failed(val reason: Throwable?) : State()
        data class Loaded(val info: UserInfo) : State()
        data object Closed : State()
    }
}

/** Loads the signed-in user as the sign-in service knows them (username included); closes the screen when asked. */
class ProfileExecutor(
    private val loginRepository: LoginRepository,
    private val ioContext: CoroutineDispatcher,
) : CoroutineExecutor<ProfileStore.State, Unit, ProfileContract.Model, ProfileContract.Model, ProfileContract.SideEffect>() {

    override fun executeAction(action: Unit) {
        if (!loginRepository.isLoggedIn()) return executeIntent(ProfileStore.State.Empty)
        scope.launch {
            withContext(ioContext) { loginRepository.getUserInfo(loginRepository.getToken()) }
                .onSuccess { executeIntent(ProfileStore.State.Loaded(it)) }
                .onFailure { executeIntent(ProfileStore.State.Failed(it)) }
        }
    }

    override fun executeIntent(intent: ProfileStore.State) {
        when (intent) {
            ProfileStore.State.Empty -> dispatch(ProfileContract.Model.Closed)
            is ProfileStore.State.Failed -> publish(ProfileContract.SideEffect.Error(AuthErrorType.UNEXPECTED_ERROR))
            is ProfileStore.State.Loaded -> dispatch(ProfileContract.Model.Content(intent.info))
            ProfileStore.State.Closed -> publish(ProfileContract.SideEffect.Close)
        }
    }
}

/** Makes the profile's store (the view model's name for its store factory). */
class KeepScreenOnHandler(private val storeFactory: StoreFactory, private val executor: ProfileExecutor) {
    fun create(): ProfileStore {
        val store = storeFactory.stateStore("ProfileStore", ProfileContract.Model.Loading, executor, SimpleBootstrapper(Unit))
        return object : ProfileStore, Store<ProfileStore.State, ProfileContract.Model, ProfileContract.SideEffect> by store {}
    }
}

/** The profile's base, as an injecting build would generate it: its view model comes from the graph. */
abstract class BaseProfileFragment(@LayoutRes layout: Int) : Fragment(layout) {
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DependencyGraph.init(requireContext()).myAccountViewModelFactory
}
