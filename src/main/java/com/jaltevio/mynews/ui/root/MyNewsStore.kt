/*
 * Runs the My News chip row as an MVIKotlin store. MyNewsExecutor builds the chip list from the
 * followed topics and the current selection, dispatches it as the whole new state, and turns the
 * action button into one of three ToggleConfig labels based on sign-in state. MyNewsViewModel owns
 * the store, binds its states and labels to MyNewsFragment and the fragment's events back to the
 * store, and disposes it when cleared. BaseFragment supplies view models from DependencyGraph and
 * routes navigation through the hosting activity.
 */
package com.jaltevio.mynews.ui.root

import android.content.Context
import androidx.annotation.LayoutRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.arkivanov.mvikotlin.core.binder.BinderLifecycleMode
import com.arkivanov.mvikotlin.core.store.Reducer
import com.arkivanov.mvikotlin.core.store.SimpleBootstrapper
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.extensions.coroutines.CoroutineExecutor
import com.arkivanov.mvikotlin.extensions.coroutines.bind
import com.arkivanov.mvikotlin.extensions.coroutines.events
import com.arkivanov.mvikotlin.extensions.coroutines.labels
import com.arkivanov.mvikotlin.extensions.coroutines.states
import com.arkivanov.mvikotlin.main.store.DefaultStoreFactory
import com.jaltevio.domain.model.Topic
import com.jaltevio.mynews.ui.root.adapter.model.MyNewsChipItem
import com.solrodor.news.initializer.DependencyGraph
import flow.FlowDestinations
import flow.FlowFragment
import flow.ToFlowNavigatable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import login.LoginRepository

/** What My News sends its store: chip selections, its action button, its resumption. */
sealed class KeepScreenOnHandler {
    object ActionButtonClick : KeepScreenOnHandler()
    object AllChipSelected : KeepScreenOnHandler()
    object SavedChipSelected : KeepScreenOnHandler()
    data class TopicSelected(val topicKey: String) : KeepScreenOnHandler()
    object Resumed : KeepScreenOnHandler()
}

/** My News's state (its chips) and side effects. */
object JwPlayerSideEffects {
    data class MyNewsState(val chips: List<MyNewsChipItem>)

    sealed class ToggleConfig {
        object OpenFlow : ToggleConfig()
        object EditSso : ToggleConfig()
        data class AccountCreated(val email: String?) : ToggleConfig()
    }
}

/**
 * My News's chips: All and Saved, then each followed topic ([followedTopics], again when they change); the selection
 * follows the chip taps (All at first). Its Edit button asks for the sign-in sheet where nobody is signed in, shows the
 * account created (its address to verify) where the signed-in reader's address is not verified, and opens its flow.
 */
class MyNewsExecutor(private val followedTopics: Flow<List<Topic>>, private val loginRepository: LoginRepository) :
    CoroutineExecutor<KeepScreenOnHandler, Unit, JwPlayerSideEffects.MyNewsState, JwPlayerSideEffects.MyNewsState, JwPlayerSideEffects.ToggleConfig>() {
    /**
     * A predicate rather than a chip, so the choice outlasts changes to the topic list;
     * publishChips applies it again to each freshly built list. It starts as All.
     */
    private var selected: (MyNewsChipItem) -> Boolean = { it is MyNewsChipItem.AllChipItem }
    /**
     * Holds the latest followed topics. It is empty until followedTopics first emits, so the first
     * chips are only All and Saved.
     */
    private var topics: List<Topic> = emptyList()

    override fun executeAction(action: Unit) {
        // Called once, for the bootstrapper's Unit action. The collection lives in the executor's
        // scope, and on each emission it replaces topics before rebuilding the chips.
        scope.launch { followedTopics.collect { topics = it; publishChips() } }
    }

    override fun executeIntent(intent: KeepScreenOnHandler) {
        when (intent) {
            KeepScreenOnHandler.AllChipSelected -> select { it is MyNewsChipItem.AllChipItem }
            KeepScreenOnHandler.SavedChipSelected -> select { it is MyNewsChipItem.SavedChipItem }
            is KeepScreenOnHandler.TopicSelected -> select { it is MyNewsChipItem.Topic && it.topicKey == intent.topicKey }
            KeepScreenOnHandler.ActionButtonClick -> publish(
                when {
                    // The checks run in order. A signed-out reader gets EditSso; only a signed-in
                    // reader with an unverified address gets AccountCreated, which carries
                    // getEmail() and so may carry null.
                    !loginRepository.isLoggedIn() -> JwPlayerSideEffects.ToggleConfig.EditSso
                    !loginRepository.isEmailVerified() -> JwPlayerSideEffects.ToggleConfig.AccountCreated(loginRepository.getEmail())
                    else -> JwPlayerSideEffects.ToggleConfig.OpenFlow
                }
            )
            // Dispatches the chips again from the stored topics and predicate, without waiting for
            // followedTopics.
            KeepScreenOnHandler.Resumed -> publishChips()
        }
    }

    private fun select(chip: (MyNewsChipItem) -> Boolean) {
        selected = chip
        publishChips()
    }

    private fun publishChips() {
        // All and Saved always come first, then the topics in flow order; every chip starts
        // unselected.
        val chips = listOf(MyNewsChipItem.AllChipItem(false), MyNewsChipItem.SavedChipItem(false)) +
            topics.map { MyNewsChipItem.Topic(it.key, it.name, false) }
        val marked = chips.map { it.selected(selected(it)) }
        // If the predicate matches nothing, the first chip, All, is marked instead. For example,
        // with topic b selected, topics going from [a, b] to [a] gives All selected. Every state
        // dispatched here holds at least two chips.
        dispatch(JwPlayerSideEffects.MyNewsState(if (marked.any { it.isSelected }) marked else chips.mapIndexed { i, c -> c.selected(i == 0) }))
    }
}

/** My News's view model: its store, bound to the fragment while its view lives. */
class MyNewsViewModel(executor: () -> MyNewsExecutor) : ViewModel() {
    private val store: Store<KeepScreenOnHandler, JwPlayerSideEffects.MyNewsState, JwPlayerSideEffects.ToggleConfig> =
        DefaultStoreFactory().create(
            name = "MyNewsStore",
            initialState = JwPlayerSideEffects.MyNewsState(emptyList()),
            bootstrapper = SimpleBootstrapper(Unit),
            executorFactory = executor,
            reducer = Reducer<JwPlayerSideEffects.MyNewsState, JwPlayerSideEffects.MyNewsState> { it },
        )

    fun bind(view: MyNewsFragment, lifecycle: Lifecycle) {
        // CREATE_DESTROY keeps the three bindings active from the lifecycle's create to its
        // destroy.
        bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY) {
            // The initial state has no chips. The size check skips it, since each state from
            // publishChips has at least All and Saved.
            store.states bindTo { if (it.chips.size >= 2) view.render(it) }
            store.labels bindTo { view.handleSideEffect(it) }
            view.events bindTo store
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing the store also disposes its executor, which ends the followedTopics collection
        // started in executeAction.
        store.dispose()
    }
}

/** My News's screens' base: their view models from the dependency graph, and the main activity's flows. */
abstract class BaseFragment(@LayoutRes layoutRes: Int) : FlowFragment(layoutRes) {
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DependencyGraph.init(requireContext()).myNewsViewModelFactory

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (this as? com.jaltevio.mynews.ui.latestnews.LatestNewsFragment)?.let(DependencyGraph.init(context)::inject)
    }

    /**
     * The host activity must implement ToFlowNavigatable; otherwise the cast throws
     * ClassCastException.
     */
    fun navigate(destination: FlowDestinations) = (requireActivity() as ToFlowNavigatable).navigateToFlow(destination)

    /**
     * Makes the same call as navigate.
     */
    fun navigateTo(destination: FlowDestinations) = navigate(destination)
}
