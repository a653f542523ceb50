package com.jaltevio.puzzles.ui

import android.net.Uri
import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavArgs
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import com.arkivanov.mvikotlin.core.store.Reducer
import com.arkivanov.mvikotlin.core.store.SimpleBootstrapper
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.extensions.coroutines.CoroutineExecutor
import com.jaltevio.data.news.db.topic.NewsTopicDbo
import com.jaltevio.data.news.remote.request.TopicRequestManageable
import com.jaltevio.domain.util.SubscriptionTrigger
import com.jaltevio.puzzles.R
import com.solrodor.news.initializer.DependencyGraph
import config.ConfigRepository
import flow.FlowDestinations
import flow.ToFlowNavigatable
import flow.navigateSafely
import io.realm.kotlin.Realm
import io.realm.kotlin.ext.query
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listitems.PuzzleItem
import login.LoginRepository
import model.Puzzle
import mvi.EventEmitter
import subscription.SubscriptionRepository

/** The puzzle screens' base: members and view models from the [DependencyGraph]. */
abstract class BaseFragment(@LayoutRes layout: Int) : Fragment(layout) {
    override fun onAttach(context: android.content.Context) {
        DependencyGraph.init(context).injectFragment(this)
        super.onAttach(context)
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DependencyGraph.init(requireContext()).puzzleViewModelFactory
}

/** The puzzles tab's base: its events go to its store; it opens puzzles by directions and other flows by the activity. */
abstract class BasePuzzleFragment(@LayoutRes layout: Int) : BaseFragment(layout), EventEmitter<PuzzleViewEvent> {
    abstract fun registerBackHandler(activity: androidx.fragment.app.FragmentActivity?, lifecycle: androidx.lifecycle.Lifecycle, onBackPressed: () -> Unit)

    fun navigate(directions: NavDirections) {
        findNavController().navigateSafely(directions)
    }

    fun navigateTo(destination: FlowDestinations) {
        (requireActivity() as ToFlowNavigatable).navigateToFlow(destination)
    }
}

/** What the puzzles tab sends: each stands for the store's [PuzzleEvent]. */
sealed class PuzzleViewEvent(val event: PuzzleEvent) {
    object Load : PuzzleViewEvent(PuzzleEvent.Load)
    data class PuzzleClicked(val puzzle: PuzzleItem.Puzzle) : PuzzleViewEvent(PuzzleEvent.Select(puzzle))
    object SubscribeClicked : PuzzleViewEvent(PuzzleEvent.Open(null))
    data class LinkClicked(val link: String) : PuzzleViewEvent(PuzzleEvent.Open(link))
}

sealed class PuzzleEvent {
    object Load : PuzzleEvent()
    object Retry : PuzzleEvent()
    /** A link of the tab (null: the subscription offer). */
    data class Open(val value: String?) : PuzzleEvent()
    data class Select(val value: PuzzleItem.Puzzle) : PuzzleEvent()
}

/** The puzzles store's intents. */
sealed class PuzzleUiState {
    object Load : PuzzleUiState()
    object Retry : PuzzleUiState()
    data class Open(val value: String?) : PuzzleUiState()
    data class Select(val value: PuzzleItem.Puzzle) : PuzzleUiState()
}

/** The puzzles tab's states. */
sealed class LoginEvent {
    object Idle : LoginEvent()
    object Error : LoginEvent()
    data class Loaded(val puzzles: List<Puzzle>, val hasActiveSubscription: Boolean) : LoginEvent()
}

/** The puzzles store's side effects. */
sealed class PlayerUiEvent {
    data class OpenManagement(val uri: Uri?) : PlayerUiEvent()
    data class OpenSubscription(val trigger: SubscriptionTrigger) : PlayerUiEvent()
    data class OpenPuzzle(val item: PuzzleItem.Puzzle) : PlayerUiEvent()
    object Reload : PlayerUiEvent()
    object OpenSignIn : PlayerUiEvent()
}

interface PuzzleStore : Store<PuzzleUiState, LoginEvent, PlayerUiEvent>

class PuzzleStoreFactory(private val storeFactory: StoreFactory, private val executor: PuzzleExecutor) {
    fun create(): PuzzleStore = object : PuzzleStore, Store<PuzzleUiState, LoginEvent, PlayerUiEvent> by storeFactory.create(
        name = "PuzzleStore",
        initialState = LoginEvent.Idle,
        bootstrapper = SimpleBootstrapper(Unit),
        executorFactory = { executor },
        reducer = Reducer<LoginEvent, LoginEvent> { it },
    ) {}
}

/**
 * Loads the puzzles: the data layer downloads the configuration's puzzles list (featureURLs.puzzles) into the
 * Realm under [PUZZLES_KEY], and the tab shows what is stored there; a puzzle opens unless it is exclusive to subscribers
 * (then the subscription offer, as the tab's subscribe does: the sign-in sheet first where nobody is signed in).
 */
class PuzzleExecutor(
    private val configRepository: ConfigRepository,
    private val topicRequestManager: TopicRequestManageable,
    private val realm: Realm,
    private val subscriptionRepository: SubscriptionRepository,
    private val ioContext: CoroutineDispatcher,
    private val loginRepository: LoginRepository,
) : CoroutineExecutor<PuzzleUiState, Unit, LoginEvent, LoginEvent, PlayerUiEvent>() {

    /** A change of the reader's subscription has the tab loaded again (its puzzles open or lock with it). */
    override fun executeAction(action: Unit) {
        scope.launch { subscriptionRepository.isSubscribed.drop(1).collect { publish(PlayerUiEvent.Reload) } }
    }

    override fun executeIntent(intent: PuzzleUiState) {
        when (intent) {
            PuzzleUiState.Load, PuzzleUiState.Retry -> load()
            is PuzzleUiState.Open -> publish(intent.value?.let { PlayerUiEvent.OpenManagement(Uri.parse(it)) } ?: subscribe())
            is PuzzleUiState.Select -> publish(
                if (intent.value.isExclusive && !intent.value.hasActiveSubscription) subscribe() else PlayerUiEvent.OpenPuzzle(intent.value)
            )
        }
    }

    /** The subscription offer, for a signed-in reader: the sign-in sheet first. */
    private fun subscribe() =
        if (loginRepository.isLoggedIn()) PlayerUiEvent.OpenSubscription(SubscriptionTrigger.CROSSWORDS) else PlayerUiEvent.OpenSignIn

    private fun load() {
        scope.launch {
            val puzzles = withContext(ioContext) {
                topicRequestManager.requestDataForPuzzle(configRepository.getString("puzzles"), PUZZLES_KEY)
                realm.query<NewsTopicDbo>("key == $0", PUZZLES_KEY).first().find()?.articles?.map {
                    Puzzle(it.title.orEmpty(), it.leadText.orEmpty(), it.socialHeadline.orEmpty(), it.onlineContentUrl.orEmpty(), false, it.subscriptionRequired)
                }
            }
            dispatch(if (puzzles == null) LoginEvent.Error else LoginEvent.Loaded(puzzles, subscriptionRepository.isSubscribed.value))
        }
    }

    companion object {
        const val PUZZLES_KEY = "puzzles"
    }
}

/** The puzzles graph's action to a puzzle's page (as Safe Args generates it). */
object PuzzleNavigation {
    fun toPuzzle(externalUrl: String, title: String): NavDirections = object : NavDirections {
        override val actionId = R.id.actionToPuzzle
        override val arguments = bundleOf("externalUrl" to externalUrl, "title" to title)
    }
}

data class PuzzleArticleFragmentArgs(val externalUrl: String?, val title: String?) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = PuzzleArticleFragmentArgs(bundle.getString("externalUrl"), bundle.getString("title"))
    }
}
