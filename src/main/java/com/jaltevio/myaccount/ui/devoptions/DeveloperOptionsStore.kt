/*
 * Holds the developer options store. The screen sends PlayerAction intents, and the executor
 * either publishes a PlayerEvent label for the screen to act on once, or reads HistoryStore again
 * and dispatches a Loaded state, which stateStore takes as the new state unchanged. A
 * SimpleBootstrapper(Unit) runs the first read when the store starts, moving it off Initial. The
 * file also holds the URL-versus-article-id rule, the developer screens' injecting base fragment
 * and their navigation directions.
 */
package com.jaltevio.myaccount.ui.devoptions

import android.content.Context
import android.content.Intent
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavDirections
import com.arkivanov.mvikotlin.core.store.SimpleBootstrapper
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.extensions.coroutines.CoroutineExecutor
import com.jaltevio.myaccount.R
import com.jaltevio.myaccount.ui.stateStore
import com.solrodor.news.initializer.DependencyGraph
import com.solrodor.news.ui.dev_options.DeveloperOptionsActivity.HistoryStore
import com.urbanairship.UAirship

/** The developer options' store: the saved test entries; its labels open screens, links and dialogs. */
interface DeveloperOptionsContract :
    Store<DeveloperOptionsContract.PlayerAction, DeveloperOptionsContract.State, DeveloperOptionsContract.PlayerEvent> {
    sealed class PlayerAction {
        data class TestUrlClicked(val url: String) : PlayerAction()
        data object AddTestUrlClicked : PlayerAction()
        data class RemoveTestUrlClicked(val url: String, val title: String) : PlayerAction()
        data object DbHealthClicked : PlayerAction()
        data object RemoteConfigsClicked : PlayerAction()
        data object ShareChannelIdClicked : PlayerAction()
        data class AddArticleHistory(val url: String, val title: String) : PlayerAction()
    }

    sealed class State {
        data object Initial : State()

        /** The saved entries: their titles ([history]) and URLs or article ids ([testUrls]), index for index. */
        data class Loaded(val history: List<String>, val testUrls: List<String>) : State()
    }

    sealed class PlayerEvent {
        data object NavigateRemoteConfigs : PlayerEvent()
        data object NavigateDbHealth : PlayerEvent()
        data class ShareChannelId(val shareIntent: Intent) : PlayerEvent()
        data object ShowAddTestUrlDialog : PlayerEvent()
        data class OpenUrl(val url: String) : PlayerEvent()
        data class ShowUrlStatus(val status: UrlStatus) : PlayerEvent()

        /**
         * The status of an add: Invalid for an empty URL, Added when the history accepted it, and
         * Exists otherwise.
         */
        enum class UrlStatus { Exists, Invalid, Added }
    }
}

/** Keeps the test entries in the program's developer history ([HistoryStore]), as its developer screen does. */
class DeveloperOptionsExecutor(private val context: Context) : CoroutineExecutor<
    DeveloperOptionsContract.PlayerAction, Unit, DeveloperOptionsContract.State, DeveloperOptionsContract.State,
    DeveloperOptionsContract.PlayerEvent>() {
    /**
     * Built once per executor from its context, and every read and write below goes through it.
     */
    private val historyStore = HistoryStore(context)

    /**
     * Runs once from the bootstrapper, so the first Loaded state comes from the stored history.
     */
    override fun executeAction(action: Unit) = dispatch(loaded())

    override fun executeIntent(intent: DeveloperOptionsContract.PlayerAction) {
        when (intent) {
            is DeveloperOptionsContract.PlayerAction.TestUrlClicked -> publish(DeveloperOptionsContract.PlayerEvent.OpenUrl(intent.url))
            DeveloperOptionsContract.PlayerAction.AddTestUrlClicked -> publish(DeveloperOptionsContract.PlayerEvent.ShowAddTestUrlDialog)
            is DeveloperOptionsContract.PlayerAction.RemoveTestUrlClicked -> {
                // Removes by URL and title together, then reads both lists again instead of
                // editing the current state, so titles and URLs stay paired.
                historyStore.removeEntry(intent.url, intent.title)
                dispatch(loaded())
            }
            DeveloperOptionsContract.PlayerAction.DbHealthClicked -> publish(DeveloperOptionsContract.PlayerEvent.NavigateDbHealth)
            DeveloperOptionsContract.PlayerAction.RemoteConfigsClicked -> publish(DeveloperOptionsContract.PlayerEvent.NavigateRemoteConfigs)
            // The share intent carries UAirship's push channel id as plain text; the screen
            // decides how to start it.
            DeveloperOptionsContract.PlayerAction.ShareChannelIdClicked -> publish(
                DeveloperOptionsContract.PlayerEvent.ShareChannelId(
                    Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, UAirship.shared().pushManager.channelId),
                ),
            )
            is DeveloperOptionsContract.PlayerAction.AddArticleHistory -> addEntry(intent.url, intent.title)
        }
    }

    /**
     * Example: an empty url gives Invalid and never reaches the store, but " " is not empty, so it
     * is passed on. HistoryStore.addEntry returning true gives Added, and false gives Exists.
     */
    private fun addEntry(url: String, title: String) {
        val status = when {
            url.isEmpty() -> DeveloperOptionsContract.PlayerEvent.UrlStatus.Invalid
            // The new state is dispatched before the status label is published, so the state
            // changes before the label goes out.
            historyStore.addEntry(url, title) -> DeveloperOptionsContract.PlayerEvent.UrlStatus.Added.also { dispatch(loaded()) }
            else -> DeveloperOptionsContract.PlayerEvent.UrlStatus.Exists
        }
        publish(DeveloperOptionsContract.PlayerEvent.ShowUrlStatus(status))
    }

    /**
     * Titles and URLs come from two separate reads and are paired by index in Loaded.
     */
    private fun loaded() = DeveloperOptionsContract.State.Loaded(historyStore.loadTitles(), historyStore.loadUrls())
}

class DeveloperOptionsStoreFactory(
    private val storeFactory: StoreFactory,
    private val executor: DeveloperOptionsExecutor,
) {
    fun build(): DeveloperOptionsContract {
        // There is no reducer of its own: stateStore makes each dispatched state the new state.
        val store = storeFactory.stateStore("DeveloperOptionsStore", DeveloperOptionsContract.State.Initial, executor, SimpleBootstrapper(Unit))
        // The anonymous object delegates every Store member to store, giving callers the
        // DeveloperOptionsContract type.
        return object : DeveloperOptionsContract,
            Store<DeveloperOptionsContract.PlayerAction, DeveloperOptionsContract.State, DeveloperOptionsContract.PlayerEvent> by store {}
    }
}

/** A test entry is a URL, opened as a link, unless it is an article id. */
object UrlClassifier {
    /**
     * Anything that HistoryStore.isArticleId rejects counts as remote.
     */
    fun isRemote(url: String): Boolean = !HistoryStore.isArticleId(url)
}

/** The developer screens' base, as an injecting build would generate it: members and view models come from the graph. */
abstract class BaseFragment(@LayoutRes layout: Int) : Fragment(layout) {
    override fun onAttach(context: Context) {
        // Every subclass is injected, before super.onAttach runs.
        DependencyGraph.init(context).inject(this)
        super.onAttach(context)
    }

    /**
     * requireContext throws IllegalStateException while the fragment is not attached, so this
     * getter only works once it is attached.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DependencyGraph.init(requireContext()).devOptionsViewModelFactory
}

/** The developer options' actions (Safe Args). */
object DeveloperOptionsFragmentDirections {
    /**
     * Each call builds a new Directions with an empty Bundle, because these actions carry no
     * arguments.
     */
    fun actionToRemoteConfigs(): NavDirections = Directions(R.id.actionToRemoteConfigs)

    fun actionToDbHealth(): NavDirections = Directions(R.id.actionToDbHealth)

    private class Directions(override val actionId: Int) : NavDirections {
        override val arguments: android.os.Bundle = android.os.Bundle()
    }
}
