/*
 * Wires the article pager: its base fragment, its arguments and navigation directions, the pager's
 * adapter and page handle, and an MVI store whose executor turns intents into view-state changes
 * and side effects. Page events carry a WrapperAction, and the store takes ArticleWrapperState
 * intents. ErrorValidator builds the starting ViewState, either pager or single, and passes it
 * through the bootstrapper, and the executor dispatches it as the state. Connectivity is checked
 * on start, on retry and before any link opens.
 */
package com.jaltevio.article.ui.wrapper

import android.content.Context
import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AlertDialog
import android.content.DialogInterface
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavArgs
import androidx.navigation.NavDirections
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.arkivanov.mvikotlin.core.store.Reducer
import com.arkivanov.mvikotlin.core.store.SimpleBootstrapper
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.extensions.coroutines.CoroutineExecutor
import com.jaltevio.article.R
import com.jaltevio.article.ui.detail.ArticleDetailFragment
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.Author
import com.jaltevio.domain.model.Topic
import com.solrodor.news.initializer.DependencyGraph
import ads.AdView
import errors.ArticleWrapperError
import network.NetworkChecker

/** The article screens' base, as an injecting build would generate it: members and view models come from the graph. */
abstract class BaseFragment(@LayoutRes layout: Int) : Fragment(layout) {
    /**
     * Injection runs before super.onAttach, so the members are set before the fragment's own
     * attach work.
     */
    override fun onAttach(context: Context) {
        DependencyGraph.init(context).inject(this)
        super.onAttach(context)
    }

    /**
     * Every view model this fragment obtains through its default factory is made by the graph's
     * article factory.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DependencyGraph.init(requireContext()).articleViewModelFactory
}

/** The article pager's arguments (its destination in res/xml/article_nav_graph.xml). */
data class ArticleWrapperArgs(
    val articleUi: ArticleUi? = null,
    val articleId: String? = null,
    val articleIds: Array<String>? = null,
    val pagerPosition: Int = 0,
    val articleIndex: Int = 0,
    val singleMode: Boolean = false,
    val from: String? = null,
    val isSaveAction: Boolean = false,
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = from(SavedStateHandle(bundle.keySet().associateWith { bundle.get(it) }))

        /**
         * Missing keys give null for the optional fields, 0 for the two positions and false for
         * the two flags.
         */
        fun from(handle: SavedStateHandle) = ArticleWrapperArgs(
            handle["articleUi"], handle["articleId"], handle["articleIds"], handle["pagerPosition"] ?: 0,
            handle["articleIndex"] ?: 0, handle["singleMode"] ?: false, handle["from"], handle["isSaveAction"] ?: false,
        )
    }
}

/** The article pager's ways out (actions of res/xml/article_nav_graph.xml). */
object ArticleWrapperFragmentDirections {
    /**
     * Each way out pairs an action id of the graph with its arguments, bundled under fixed keys.
     */
    private class Direction(override val actionId: Int, override val arguments: Bundle) : NavDirections

    fun toComments(requestUrl: String, commentsResult: Boolean): NavDirections =
        Direction(R.id.toComments, bundleOf("requestUrl" to requestUrl, "commentsResult" to commentsResult))

    /**
     * articleUi and topic may be null, and bundleOf stores the nulls under their keys.
     */
    fun toPaywall(source: String, articleUi: ArticleUi?, topic: Topic?): NavDirections =
        Direction(R.id.toPaywall, bundleOf("source" to source, "articleUi" to articleUi, "topic" to topic))

    fun toImage(imageContent: Any): NavDirections = Direction(R.id.toImage, bundleOf("content" to imageContent))

    fun toVideo(articleUi: ArticleUi, topic: Topic?, content: Any): NavDirections =
        Direction(R.id.toVideo, bundleOf("articleUi" to articleUi, "topic" to topic, "content" to content))

    /**
     * Here the article goes under the key article, not articleUi as in toVideo.
     */
    fun toArticleContent(articleUi: ArticleUi, topic: Topic?, content: Any): NavDirections =
        Direction(R.id.toArticleContent, bundleOf("article" to articleUi, "topic" to topic, "content" to content))

    fun toContent(content: Any, topicName: String): NavDirections =
        Direction(R.id.toContent, bundleOf("content" to content, "topicName" to topicName))
}

/** The pages of the pager: the articles' ids and the one to show (the one opened, then the one turned to). */
class ArticleDetailAdapterHandle(val articleIds: List<String>, selectedPosition: Int) {
    /**
     * Starts at the opened page; only updateCurrentIndex changes it.
     */
    var currentIndex: Int = selectedPosition
        private set

    /**
     * Reads the current index, so after updateCurrentIndex(3) the selected position is 3, not the
     * page that was opened.
     */
    val selectedPosition: Int get() = currentIndex

    fun updateCurrentIndex(position: Int) {
        currentIndex = position
    }
}

/**
 * One article screen a page. The pages go with the pager's view ([lifecycle]): the adapter puts off removing them
 * while their manager is stopped, as it is when another screen replaces the pager, and the next view's adapter
 * would make new ones beside them, leaving them resumed outside its pager.
 */
class ArticleWrapperPagerAdapter(
    val articleAdapterHandle: ArticleDetailAdapterHandle,
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
) : FragmentStateAdapter(fragmentManager, lifecycle) {
    /**
     * Every page this adapter creates, kept so that the pages can be removed when the pager's view
     * is destroyed.
     */
    private val pages = mutableListOf<Fragment>()

    init {
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                // Only pages that are still added are removed. commitNowAllowingStateLoss runs the
                // removal at once and does not throw if the manager's state is already saved.
                fragmentManager.beginTransaction().apply { pages.filter { it.isAdded }.forEach { remove(it) } }.commitNowAllowingStateLoss()
            }
        })
    }

    override fun getItemCount() = articleAdapterHandle.articleIds.size

    /**
     * Each page gets an ArticleUi holding only the id at that position.
     */
    override fun createFragment(position: Int): Fragment =
        ArticleDetailFragment.newInstance(ArticleUi(articleId = articleAdapterHandle.articleIds[position])).also { pages += it }
}

/** What the article pager tells its store. */
sealed class ArticleWrapperEvent(val action: WrapperAction) {
    /**
     * The loaded article and whether its topic banner shows travel as a Pair. CountChanged also
     * uses Pair, but with the text count first instead of an article.
     */
    data class ArticleLoaded(val articleUi: ArticleUi, val showTopicBanner: Boolean) : ArticleWrapperEvent(WrapperAction.Pair(articleUi, showTopicBanner))
    data class AuthorsLoaded(val authors: List<Author>) : ArticleWrapperEvent(WrapperAction.Content(authors))
    data class CountChanged(val count: Int?) : ArticleWrapperEvent(WrapperAction.Pair("count", count))
    data class PageChanged(val index: Int) : ArticleWrapperEvent(WrapperAction.Page(index))
    data object PaywallClosed : ArticleWrapperEvent(WrapperAction.Close)
    data object Retry : ArticleWrapperEvent(WrapperAction.Reset)
    data object UnlimitedAccess : ArticleWrapperEvent(WrapperAction.Clear)
    data class LoadFailed(val error: ArticleWrapperError) : ArticleWrapperEvent(WrapperAction.Failure(error))

    /** A page's link to another article of the app, or to any other address. */
    data class ArticleOpened(val articleUi: ArticleUi) : ArticleWrapperEvent(WrapperAction.Content(articleUi))
    data class UrlOpened(val url: String) : ArticleWrapperEvent(WrapperAction.Content(url))
}

/**
 * The payload each pager event carries, chosen by the event's constructor.
 */
sealed class WrapperAction {
    data class Content(val data: Any?) : WrapperAction()
    data class Failure(val error: ArticleWrapperError) : WrapperAction()
    data class Page(val data: Int) : WrapperAction()
    data class Pair(val first: Any?, val second: Any?) : WrapperAction()
    data object Reset : WrapperAction()
    data object Clear : WrapperAction()
    data object Close : WrapperAction()
}

/** The intents of the article pager's store. */
sealed class ArticleWrapperState {
    /**
     * Loaded carries a link target, either an ArticleUi or a url string; any other data does
     * nothing.
     */
    data class Loaded(val data: Any?) : ArticleWrapperState()
    data class Failed(val error: ArticleWrapperError) : ArticleWrapperState()
    data class Page(val data: Int) : ArticleWrapperState()
    /**
     * Pair acts only when first is an ArticleUi. A second value of true enables the toolbar, and
     * anything else, null included, disables it.
     */
    data class Pair(val first: Any?, val second: Any?) : ArticleWrapperState()
    data object Empty : ArticleWrapperState()
    data object Hidden : ArticleWrapperState()
    data object Closed : ArticleWrapperState()
}

object ArticleWrapperContract {
    enum class Layout { PAGER, SINGLE }

    /**
     * The default is a single layout with no pages, no article and no error; the bootstrapper's
     * state from ErrorValidator replaces it.
     */
    data class ViewState(
        val layout: Layout = Layout.SINGLE,
        val adapterHandle: ArticleDetailAdapterHandle? = null,
        val articleUi: ArticleUi? = null,
        val topic: Topic? = null,
        val isLoading: Boolean = false,
        val isErrorVisible: Boolean = false,
    )

    sealed class SideEffect {
        data object ShowLoading : SideEffect()
        data object HideLoading : SideEffect()
        data class ShowAd(val ad: AdView) : SideEffect()
        data object ClearAdContainer : SideEffect()
        data class Error(val error: ArticleWrapperError) : SideEffect()
        data class Toolbar(val enabled: Boolean) : SideEffect()
        data class OpenCustomTab(val url: String) : SideEffect()
        data class OpenArticle(val articleUi: ArticleUi) : SideEffect()
        data object ResetPaywall : SideEffect()
        data object ShowLoadingDialog : SideEffect()
        data object HideLoadingDialog : SideEffect()
        data object NavigateToStart : SideEffect()
    }
}

interface ArticleWrapperPresenter : Store<ArticleWrapperState, ArticleWrapperContract.ViewState, ArticleWrapperContract.SideEffect>

/**
 * Lays the articles out: a pager over the list's articles from the one opened, or the one article alone. Offline, the
 * pages can't load: the error view (in the pager) shows with the offline message; a retry (the error view's, or a
 * dialog's) lays the pages out anew at the page on screen, so that they load again, once the device is online. A page
 * turned to takes the ad of the one before with it; a page's loaded article sets the toolbar for its topic banner; a
 * page's links open through the pager (another article in the app, any other address in a custom tab), none offline.
 */
class ArticleWrapperExecutor(private val networkChecker: NetworkChecker) : CoroutineExecutor<ArticleWrapperState, ArticleWrapperContract.ViewState,
    ArticleWrapperContract.ViewState, ArticleWrapperContract.ViewState, ArticleWrapperContract.SideEffect>() {

    /**
     * The initial view state arrives here from the bootstrapper and becomes the state. If the
     * device is offline at start, the error view shows at once.
     */
    override fun executeAction(action: ArticleWrapperContract.ViewState) {
        dispatch(action)
        if (!networkChecker.isConnected()) offline()
    }

    override fun executeIntent(intent: ArticleWrapperState) {
        // state is read once, so both copies below start from the state before this intent, and
        // the second copy turns off the isLoading set by the first.
        val state = state()
        when (intent) {
            ArticleWrapperState.Empty -> {
                publish(ArticleWrapperContract.SideEffect.ShowLoading)
                dispatch(state.copy(isLoading = true))
                if (networkChecker.isConnected()) {
                    // Online, a new handle over the same ids at the current page replaces the old
                    // one, so the pager is laid out again there. In the single layout the handle
                    // stays null.
                    val pages = state.adapterHandle?.let { ArticleDetailAdapterHandle(it.articleIds, it.currentIndex) }
                    dispatch(state.copy(adapterHandle = pages, isErrorVisible = false, isLoading = false))
                } else {
                    // Offline, offline() copies the current state, turning isLoading back off and
                    // showing the error.
                    offline()
                }
                // HideLoading follows in both cases, pairing with the ShowLoading above.
                publish(ArticleWrapperContract.SideEffect.HideLoading)
            }
            is ArticleWrapperState.Page -> publish(ArticleWrapperContract.SideEffect.ClearAdContainer)
            is ArticleWrapperState.Pair -> (intent.first as? ArticleUi)?.let {
                dispatch(state.copy(articleUi = it))
                publish(ArticleWrapperContract.SideEffect.Toolbar(intent.second == true))
            }
            is ArticleWrapperState.Loaded -> when (val link = intent.data) {
                is ArticleUi -> open(ArticleWrapperContract.SideEffect.OpenArticle(link))
                is String -> open(ArticleWrapperContract.SideEffect.OpenCustomTab(link))
                else -> Unit
            }
            is ArticleWrapperState.Failed -> publish(ArticleWrapperContract.SideEffect.Error(intent.error))
            // Closing the paywall and hiding it both publish a paywall reset.
            ArticleWrapperState.Closed, ArticleWrapperState.Hidden -> publish(ArticleWrapperContract.SideEffect.ResetPaywall)
        }
    }

    /**
     * A link opens only while online; offline it publishes the offline error and shows the error
     * view instead.
     */
    private fun open(link: ArticleWrapperContract.SideEffect) = if (networkChecker.isConnected()) publish(link) else offline()

    private fun offline() {
        publish(ArticleWrapperContract.SideEffect.Error(ArticleWrapperError.Network.Offline))
        // Uses state() at call time, so it keeps any changes dispatched earlier in the same
        // intent.
        dispatch(state().copy(isErrorVisible = true, isLoading = false))
    }
}

/**
 * Builds the pager's store for the given articles and topic. The store starts from a default
 * ViewState until the bootstrapper's state is dispatched.
 */
class ErrorValidator(private val storeFactory: StoreFactory, private val executor: ArticleWrapperExecutor) {
    fun create(
        articleIds: List<String>?,
        articleId: String?,
        article: ArticleUi?,
        topicKey: String,
        topicName: String,
        pagerPosition: Int,
    ): ArticleWrapperPresenter {
        // An empty topicKey gives no topic at all, whatever topicName holds.
        val topic = Topic(key = topicKey, name = topicName).takeIf { topicKey.isNotEmpty() }
        val initial = if (!articleIds.isNullOrEmpty()) {
            // Example: ids a, b, c with articleId c open at position 2. With an articleId that is
            // not in the list, or none, pagerPosition is used.
            val position = articleId?.let { articleIds.indexOf(it) }?.takeIf { it >= 0 } ?: pagerPosition
            ArticleWrapperContract.ViewState(ArticleWrapperContract.Layout.PAGER, ArticleDetailAdapterHandle(articleIds, position), topic = topic)
        } else {
            // Without ids, the single layout shows the given article, or one built from articleId,
            // or no article if both are null.
            ArticleWrapperContract.ViewState(articleUi = article ?: articleId?.let { ArticleUi(articleId = it) }, topic = topic)
        }
        val store = storeFactory.create(
            name = "ArticleWrapperStore",
            initialState = ArticleWrapperContract.ViewState(),
            bootstrapper = SimpleBootstrapper(initial),
            executorFactory = { executor },
            reducer = Reducer<ArticleWrapperContract.ViewState, ArticleWrapperContract.ViewState> { it },
        )
        // Every Store member is delegated to the created store, typed as ArticleWrapperPresenter.
        return object : ArticleWrapperPresenter,
            Store<ArticleWrapperState, ArticleWrapperContract.ViewState, ArticleWrapperContract.SideEffect> by store {}
    }
}

/** The article pager's dialogs. */
object ArticleDialogs {
    /**
     * Every dialog starts from this builder with its message; the factories below add the buttons
     * and create the dialog.
     */
    private fun dialog(context: Context, message: Int) = AlertDialog.Builder(context).setMessage(message)

    fun createErrorDialog(context: Context, action: DialogInterface.OnClickListener) =
        dialog(context, R.string.article_error_text).setPositiveButton(android.R.string.ok, action).create()

    /**
     * The positive button calls retry and the cancel button calls exit, as separate listeners.
     */
    fun createExitDialog(context: Context, retry: DialogInterface.OnClickListener, exit: DialogInterface.OnClickListener) =
        dialog(context, R.string.article_error_text).setPositiveButton(R.string.retry, retry).setNegativeButton(android.R.string.cancel, exit).create()

    fun createLoginDialog(context: Context, retry: DialogInterface.OnClickListener, exit: DialogInterface.OnClickListener) =
        dialog(context, R.string.article_login_text).setPositiveButton(R.string.retry, retry).setNegativeButton(android.R.string.cancel, exit).create()

    fun createFallbackDialog(context: Context, action: DialogInterface.OnClickListener) =
        dialog(context, R.string.article_error_text).setPositiveButton(android.R.string.ok, action).create()

    /**
     * Not cancelable, so back or an outside tap leaves it showing until code dismisses it.
     */
    fun createLoadingDialog(context: Context) = dialog(context, R.string.article_loading_text).setCancelable(false).create()
}
