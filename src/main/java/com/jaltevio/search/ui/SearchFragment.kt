/*
 * Fragment that shows tag search: it sends user intents to SearchFragmentViewModel and renders
 * each emitted SearchViewState into a progress bar, an initial-state view, a results list or a
 * lazily created empty-results view. onViewCreated builds the adapter and navigation, hooks
 * keyboard visibility to the host, then subscribes to states and hands over the merged intent
 * stream; onDestroyView undoes the subscriptions and the listener. Tag clicks flow from the
 * adapter through a subject, are debounced, then open navigation and report analytics. Errors are
 * passed to the SearchHost as a message rather than drawn in the fragment.
 */
package com.jaltevio.search.ui

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.SnackbarUtils
import app.util.ViewUtils
import app.util.ViewUtils.gone
import app.util.ViewUtils.show
import app.resources.ResultClickListener
import app.resources.SearchConfigHolder
import app.resources.SearchViewModelFactory
import com.solrodor.news.analytics.SessionComponent
import com.walesonline.R
import app.resources.StringIds
import app.resources.ViewIds
import com.jaltevio.mvi.MviView
import com.jaltevio.search.ui.mvi.SearchIntent
import com.jaltevio.search.ui.mvi.SearchViewState
import com.jaltevio.search.ui.tag.TagItemClickEvent
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import java.io.IOException
import java.util.concurrent.TimeUnit
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar

class SearchFragment : Fragment(), MviView<SearchIntent, SearchViewState> {

    /**
     * Schedulers and the other collaborators below are read from SearchConfigHolder on each access
     * rather than cached.
     */
    private val debounceScheduler: Scheduler
        get() = SearchConfigHolder.config.schedulerProvider.computation()

    private val observeScheduler: Scheduler
        get() = SearchConfigHolder.config.schedulerProvider.mainThread()

    /**
     * Host callbacks are skipped while this is null, that is, until setParentActivity is called.
     */
    private var parentActivity: SearchHost? = null


    private val tracker: SessionComponent.ErrorReporter
        get() = SearchConfigHolder.config.analytics

    private val navigationFactory: (Activity) -> ResultClickListener
        get() = SearchConfigHolder.config.navigationProvider

    /**
     * Held so onDestroyView can unregister the keyboard listener registered for the current view.
     */
    private var keyboardListener: Unregistrar? = null

    /**
     * These lookups need the fragment's view, so they may only be read between onViewCreated and
     * onDestroyView; each read looks in the current view.
     */
    private val rootLayout get() = view!!.findViewById<ConstraintLayout>(ViewIds.fragment_search_root)
    private val searchCardView get() = view!!.findViewById<SearchCardView>(ViewIds.fragment_search_card)
    private val progressBar get() = view!!.findViewById<ProgressBar>(ViewIds.fragment_search_progress_bar)
    private val recyclerView get() = view!!.findViewById<RecyclerView>(ViewIds.fragment_search_recycler_view)
    private val initialStateView get() = view!!.findViewById<View>(ViewIds.fragment_search_initial_state_view)
    /**
     * Scoped to this fragment through ViewModelProviders, so the same view model and its state
     * stream outlive view recreation. NONE suffices because it is read only from lifecycle
     * callbacks on the main thread.
     */
    private val viewModelLazy = lazy(LazyThreadSafetyMode.NONE) {
        androidx.lifecycle.ViewModelProviders.of(this, SearchViewModelFactory.get(requireContext()))
                .get(SearchFragmentViewModel::class.java)
    }

    private val viewModel by viewModelLazy

    /**
     * Cleared rather than disposed in onDestroyView, so the same container can take new
     * subscriptions when the view is created again.
     */
    private val disposables = CompositeDisposable()

    private val tagClickSubject: PublishSubject<TagItemClickEvent> = PublishSubject.create()

    /**
     * A click is emitted only after 2 seconds pass with no further click, so rapid taps collapse
     * into the last one, which then arrives on the main thread.
     */
    private fun topicDetailClicks(): Observable<TagItemClickEvent> = tagClickSubject
            .debounce(2L, TimeUnit.SECONDS, debounceScheduler)
            .observeOn(observeScheduler)

    private lateinit var navigation: ResultClickListener

    private lateinit var searchAdapter: SearchResultsAdapter

    /**
     * Emits once per intents() call, so each binding starts with a trending load request.
     */
    private fun initialIntents(): Observable<SearchIntent.InitialIntent> = Observable.just(SearchIntent.InitialIntent)

    private fun queryIntents(): Observable<SearchIntent.QueryIntent> = searchCardView
            .getQuerySubmitEvents()
            .map { query -> SearchIntent.QueryIntent(query) }

    private fun clearSearchIntent(): Observable<SearchIntent.ClearSearchIntent> = searchCardView
            .getCloseEvents()
            .map { SearchIntent.ClearSearchIntent }

    /**
     * Reads searchCardView, so it must be called while the view exists, as bindStreams does.
     */
    override fun intents(): Observable<SearchIntent> = Observable.mergeArray(
            initialIntents(),
            queryIntents(),
            clearSearchIntent()
    )

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_search, container, false)
    }

    /**
     * emptyResultsView belonged to the destroyed layout, so it is dropped and showEmptyResults
     * will create a fresh one for the next view.
     */
    override fun onDestroyView() {
        keyboardListener?.unregister()
        disposables.clear()
        emptyResultsView = null
        super.onDestroyView()
    }

    /**
     * setupRecyclerView must run before bindStreams because render uses searchAdapter and
     * openTopicDetail uses navigation, both lateinit.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        registerKeyboardListener()
        bindStreams()
    }

    /**
     * States are subscribed before the intents are handed to the view model. All subscriptions go
     * into disposables, so they end with the view.
     */
    private fun bindStreams() {
        addDisposable(
                topicDetailClicks().subscribe(::openTopicDetail)
        )

        addDisposable(
                viewModel.states().subscribe(::render)
        )

        viewModel.processIntents(intents())
    }

    private fun openTopicDetail(tagItem: TagItemClickEvent) {
        // Nothing happens when the fragment is detached or ViewUtils reports the activity
        // finishing.
        activity?.let {
            if (ViewUtils.isActivityFinishing(it)) return
            navigation.onResultClick(tagItem.tagItem.tag)
            trackTopicClick(tagItem)
        }
    }

    /**
     * Decided by comparing the adapter's first title with the trending heading string, so the
     * adapter's content, not the state, picks the analytics event.
     */
    private val isShowingTrending: Boolean
        get() = searchAdapter.getFirstTitle() == getString(StringIds.search_trending)

    private fun trackTopicClick(tagItem: TagItemClickEvent) {
        // Example: a click at position 3 is reported with rank 2.
        val trendingRank = tagItem.position - 1
        val topicName = tagItem.tagText
        if (isShowingTrending) {
            tracker.onSearchTrendingOpened(topicName, trendingRank)
        } else {
            // Search results also report the current query text read from the card.
            tracker.onSearchResultOpened(searchCardView.getQueryText(), topicName, trendingRank)
        }
    }

    private fun setupRecyclerView() {
        // Needs an attached activity; a null one throws here.
        navigation = navigationFactory(activity!!)
        recyclerView.layoutManager = LinearLayoutManager(context)

        // The adapter pushes clicks into tagClickSubject, which feeds topicDetailClicks.
        searchAdapter = SearchResultsAdapter(tagClickSubject)
        recyclerView.adapter = searchAdapter
    }

    private fun registerKeyboardListener() {
        // Opening the keyboard tells the host a search started; closing it tells the host the
        // search finished.
        if (ViewUtils.isActivityFinishing(activity)) return
        keyboardListener = KeyboardVisibilityEvent.registerEventListener(activity) { isOpen ->
            if (isOpen) parentActivity?.onSearchStarted() else parentActivity?.onSearchFinished()
        }
    }

    fun setParentActivity(parentActivity: SearchHost) {
        this.parentActivity = parentActivity
    }

    /**
     * The progress bar follows state.loading before any other branch, so it is updated even when
     * an error ends rendering early.
     */
    override fun render(state: SearchViewState) {
        if (ViewUtils.isActivityFinishing(activity)) return

        progressBar.visibility = ViewUtils.toVisibility(state.loading)

        val error = state.error
        // An error leaves the list, initial and empty views as they were.
        if (error != null) {
            showError(error)
            return
        }

        // The initial state shows trending tags or, without them, the initial view; after a query
        // it shows the queried tags or the empty-results view.
        if (state.initialState) {
            if (state.hasTrendingTags) {
                renderResults(state.trendingTags)
            } else {
                showInitialState()
            }
        } else {
            if (state.hasQueriedTags) {
                renderResults(state.queriedTags)
            } else {
                showEmptyResults(activity!!)
            }
        }
    }

    private fun showInitialState() {
        initialStateView.show()
        emptyResultsView?.gone()
        recyclerView.gone()
    }

    private fun renderResults(tagList: TagList) {
        initialStateView.gone()
        emptyResultsView?.gone()

        recyclerView.show()
        searchAdapter.setItems(tagList.items)
        // Redraws the whole list after replacing the items.
        searchAdapter.notifyDataSetChanged()
    }

    /**
     * An IOException maps to the offline message; any other error maps to the generic one.
     */
    private fun errorMessage(error: Throwable): String = if (error is IOException) {
        getString(StringIds.search_error_offline)
    } else {
        getString(StringIds.search_error_unknown)
    }

    private fun showError(error: Throwable) {
        // Hides the keyboard when attached, then passes the text to the host, which is skipped if
        // none is set.
        activity?.let { ViewUtils.hideKeyboard(it) }
        parentActivity?.showError(errorMessage(error))
    }

    /**
     * Implemented by the hosting activity to react to keyboard-driven search start and end and,
     * through SnackbarUtils.Callback, to show error messages.
     */
    interface SearchHost : SnackbarUtils.Callback {
        fun onSearchStarted()
        fun onSearchFinished()
    }

    /**
     * Starts from a clone of the root's current constraints so other views keep theirs, then pins
     * the empty view between the parent's edges and below the search card, with small side margins
     * and a normal top margin.
     */
    private fun buildEmptyResultsConstraints(): ConstraintSet {
        val constraintSet = ConstraintSet()
        constraintSet.clone(rootLayout)
        constraintSet.connect(ViewIds.fragment_search_empty_results, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        constraintSet.connect(ViewIds.fragment_search_empty_results, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        constraintSet.connect(ViewIds.fragment_search_empty_results, ConstraintSet.TOP, ViewIds.fragment_search_card, ConstraintSet.BOTTOM)

        val gapSmall = resources.getDimensionPixelSize(R.dimen.search_gap_small)
        val gapNormal = resources.getDimensionPixelSize(R.dimen.search_gap_normal)

        constraintSet.setMargin(ViewIds.fragment_search_empty_results, ConstraintSet.START, gapSmall)
        constraintSet.setMargin(ViewIds.fragment_search_empty_results, ConstraintSet.END, gapSmall)
        constraintSet.setMargin(ViewIds.fragment_search_empty_results, ConstraintSet.TOP, gapNormal)
        return constraintSet
    }

    private fun showEmptyResults(context: Context) {
        initialStateView.gone()
        recyclerView.gone()
        // Created at most once per view; later calls only make it visible again.
        if (emptyResultsView == null) {
            addEmptyView(context)
        }
        emptyResultsView?.show()
    }

    private var emptyResultsView: EmptyResultsView? = null

    /**
     * The id is set and the view added before the constraint set is built and applied, because
     * ConstraintSet addresses children by id.
     */
    private fun addEmptyView(context: Context) {
        val emptyResultsView = EmptyResultsView(context).apply {
            id = ViewIds.fragment_search_empty_results
        }
        rootLayout.addView(emptyResultsView, ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT))

        val emptyResultsConstraints = buildEmptyResultsConstraints()
        emptyResultsConstraints.applyTo(rootLayout)
        // Stored last, after the view is in the layout and constrained.
        this.emptyResultsView = emptyResultsView
    }

    private fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    companion object {
        @JvmStatic
        fun newInstance(): Fragment {
            return SearchFragment()
        }
    }
}
