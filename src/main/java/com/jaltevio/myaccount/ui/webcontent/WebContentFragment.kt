/*
 * Shows one web page chosen by a page type. The fragment reads the type from its arguments and
 * sends it as an event; the store turns it into the configured address, which the fragment loads
 * into its WebView. The fragment passes itself to the view model as renderer and event source.
 * Retry bumps a counter in the state so the same address loads again. Back and close return as
 * labels, which handleSideEffect turns into a step back in web history or leaving the screen.
 */
package com.jaltevio.myaccount.ui.webcontent

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import appconfig.AppConfigDataSource
import com.arkivanov.essenty.lifecycle.essentyLifecycle
import com.arkivanov.mvikotlin.core.rx.Disposable
import com.arkivanov.mvikotlin.core.rx.Observer
import com.jaltevio.myaccount.ui.stateStore
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.core.view.ViewEvents
import com.arkivanov.mvikotlin.core.view.ViewRenderer
import com.arkivanov.mvikotlin.extensions.coroutines.CoroutineExecutor
import com.jaltevio.myaccount.R
import com.jaltevio.navigation.model.WebContentType
import com.jaltevio.sharedui.OnBackPressedDelegate
import com.solrodor.news.initializer.DependencyGraph
import subjects.PublishSubject

/** What the web-content screen sends: its page type once shown, back, close and retry. */
sealed class WebContentEvent {
    data class ContentLoadedEvent(val content: WebContentType) : WebContentEvent()
    data object BackClicked : WebContentEvent()
    data object CloseClicked : WebContentEvent()
    data object RetryClicked : WebContentEvent()
}

/** The web-content store: the address of the page asked for, from the app configuration; back and close leave. */
interface WebContentStore : Store<WebContentStore.Intent, WebContentStore.State, WebContentStore.Label> {
    sealed class Intent {
        data class Content(val content: WebContentType) : Intent()
        data object BackClicked : Intent()
        data object CloseClicked : Intent()
        data object RetryClicked : Intent()
    }

    /**
     * An empty url means no page yet; attempt only serves to make an otherwise equal state differ.
     */
    data class State(val url: String = "", val attempt: Int = 0)

    sealed class Label {
        data object Back : Label()
        data object Close : Label()
    }
}

class WebContentExecutor(
    private val appConfigDataSource: AppConfigDataSource,
) : CoroutineExecutor<WebContentStore.Intent, Nothing, WebContentStore.State, WebContentStore.State, WebContentStore.Label>() {

    /**
     * A Content intent builds a new State, so attempt starts again at 0. For a retry, State(url,
     * 0) becomes State(url, 1); that differs from what the fragment last showed, so the same page
     * reloads.
     */
    override fun executeIntent(intent: WebContentStore.Intent) {
        when (intent) {
            is WebContentStore.Intent.Content -> dispatch(WebContentStore.State(url(intent.content)))
            WebContentStore.Intent.RetryClicked -> dispatch(state().copy(attempt = state().attempt + 1))
            WebContentStore.Intent.BackClicked -> publish(WebContentStore.Label.Back)
            WebContentStore.Intent.CloseClicked -> publish(WebContentStore.Label.Close)
        }
    }

    private fun url(type: WebContentType): String {
        // A missing configuration or missing feedback section yields an empty address, and the
        // fragment never loads an empty address.
        val feedback = appConfigDataSource.appConfig()?.feedback ?: return ""
        return when (type) {
            WebContentType.PRIVACY_POLICY -> feedback.privacyNoticeURL
            WebContentType.TERMS_AND_CONDITIONS -> feedback.termAndConditionsURL
            WebContentType.EDITORIAL_COMPLAIN -> feedback.editorialComplaintURL
            WebContentType.COMMENTING_HOUSE_RULES -> feedback.commentingHouseRulesURL
            // Help and About open the same contact address.
            WebContentType.HELP, WebContentType.ABOUT -> feedback.contactUsURL
            WebContentType.AI_NOTICE -> feedback.affiliateLinkURL
        }
    }
}

class WebContentStoreFactory(
    private val storeFactory: StoreFactory,
    private val executor: WebContentExecutor,
) {
    fun create(): WebContentStore {
        // There is no bootstrapper, so nothing happens until a Content intent arrives.
        val store = storeFactory.stateStore("WebContentStore", WebContentStore.State(), executor)
        return object : WebContentStore, Store<WebContentStore.Intent, WebContentStore.State, WebContentStore.Label> by store {}
    }
}

/** The web-content screen: the page of the type in its argument `type`, in a web view under a toolbar. */
class WebContentFragment : Fragment(R.layout.fragment_web_content), ViewRenderer<WebContentStore.State>, ViewEvents<WebContentEvent> {
    private val viewModel: WebContentViewModel by viewModels()
    private val events = PublishSubject<WebContentEvent>()
    private val backPressedDelegate = OnBackPressedDelegate()
    /**
     * The last state acted on. It is null until the first render, which lets the first empty state
     * ask for the page exactly once.
     */
    private var shown: WebContentStore.State? = null

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DependencyGraph.init(requireContext()).myAccountViewModelFactory

    override fun events(observer: Observer<in WebContentEvent>): Disposable = events.subscribe(observer)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With a WebViewClient set, links the page follows load in this WebView instead of being
        // handed to another app.
        view.findViewById<WebView>(R.id.webContent).webViewClient = WebViewClient()
        backPressedDelegate.bindWithToolbar(activity, lifecycle, view.findViewById<Toolbar>(R.id.webContentToolbar), "") {
            events.onNext(WebContentEvent.BackClicked)
        }
        viewModel.onViewCreated(this, viewLifecycleOwner.essentyLifecycle())
    }

    /** The first state (no page yet) asks for the page, once the view model's other bindings (queued after) listen. */
    override fun render(model: WebContentStore.State) {
        if (model.url.isEmpty() && shown == null) {
            shown = model
            // The argument is the one ContentRouter.webContent puts under "type"; a missing bundle
            // or type throws here.
            val type = requireArguments().getSerializable("type") as WebContentType
            requireView().post { events.onNext(WebContentEvent.ContentLoadedEvent(type)) }
        } else if (model.url.isNotEmpty() && model != shown) {
            shown = model
            requireView().findViewById<WebView>(R.id.webContent).loadUrl(model.url)
        }
    }

    fun handleSideEffect(label: WebContentStore.Label) {
        val webView = requireView().findViewById<WebView>(R.id.webContent)
        // Back first steps back through the page's own history; Close, or Back with no history
        // left, pops this screen.
        if (label == WebContentStore.Label.Back && webView.canGoBack()) webView.goBack() else findNavController().popBackStack()
    }
}
