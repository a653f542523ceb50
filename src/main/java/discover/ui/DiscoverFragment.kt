/*
 * Shows discover topics in a RecyclerView. After the view is created, one chain reloads topics on
 * a single notification value and on topics-update events. A second chain sends adapter actions
 * through the controller and routes toggles to a snackbar and opens to navigation. The scroll
 * position is saved and restored across instance state.
 */
package discover.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.RxUtil
import app.util.SnackbarUtils
import discover.data.TopicEvent
import discover.data.DiscoverItem
import discover.data.TopicsUpdateEvent
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.Single
import timber.log.Timber

class DiscoverFragment : Fragment(), DiscoverMarker {

    private var scrollPosition = 0
    /**
     * Set from the fragment's view in onViewCreated, so it is usable only after onCreateView has
     * produced that view.
     */
    private lateinit var recyclerView: RecyclerView
    private val disposables = io.reactivex.disposables.CompositeDisposable()
    private val adapter = DiscoverAdapter()
    /**
     * Created lazily because requireActivity needs the fragment to be attached.
     */
    private val controller by lazy {
        DiscoverFragmentController.build(requireActivity(), DiscoverSetup.config)
    }

    private fun <T> createTransformer(): ObservableTransformer<T, T> =
            DiscoverSetup.config.schedulerProvider.observableTransformer()

    private fun findScrollPosition() = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()

    private fun loadTopicList(): Single<List<DiscoverItem>> = controller.loadTopics()

    /**
     * A single value that sits beside the update events in createCombinedEvents, so a topic load
     * does not depend on a first update.
     */
    private fun createNotificationObservable(): Observable<Any> = Observable.just(RxUtil.NOTIFICATION)

    private fun createCombinedEvents(): Observable<Any> = Observable.merge(
            createNotificationObservable(), createTopicsUpdateEvents()
    )

    private fun bindEvents() {
        disposables.add(createCombinedEvents()
                .switchMap {
                    loadTopicList().toObservable()
                            .doOnError { Timber.e(it) }
                            .onErrorResumeNext(Observable.empty<List<DiscoverItem>>())
                }
                .compose(createTransformer())
                .subscribe(::showTopicList, { Timber.e(it) })
        )

        disposables.add(adapter.observeActions()
                .flatMap {
                    controller.handleClickEvent(it).toObservable()
                            .doOnError { Timber.e(it) }
                            .onErrorResumeNext(Observable.empty<TopicEvent>())
                }
                .compose(createTransformer())
                .subscribe(::onClickResult, { Timber.e(it) })
        )
    }

    private fun openTopic(topic: DiscoverItem.DiscoverTopicItem) {
        // Navigation needs an activity, so an open result is dropped while the fragment is
        // detached.
        if (activity != null) {
            controller.onTopicClicked(topic)
        }
    }

    private fun setupRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
    }

    /**
     * The lambda accepts every update event except TopicsLoadFailed.
     */
    private fun createTopicsUpdateEvents() = DiscoverSetup.config.topicsUpdatedObservable.filter{ it != TopicsUpdateEvent.TopicsLoadFailed }

    fun showTopicList(topics: List<DiscoverItem>) {
        val current = findScrollPosition()
        if (current != RecyclerView.NO_POSITION) scrollPosition = current
        adapter.setTopics(topics)
        // The saved scrollPosition goes to the layout manager after the adapter has the new
        // topics.
        recyclerView.layoutManager?.scrollToPosition(scrollPosition)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        savedInstanceState?.let {
            // Reads the key written in onSaveInstanceState. With no saved state the position stays
            // 0.
            scrollPosition = it.getInt("key_scroll_position")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.discover_fragment_layout, container, false)

    override fun onDestroyView() {
        // Runs before super.onDestroyView, while the view still exists.
        disposables.clear()
        controller.dispose()
        adapter.dispose()
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // findScrollPosition casts to LinearLayoutManager, which relies on setupRecyclerView
        // having installed one.
        outState.putInt("key_scroll_position", findScrollPosition())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout manager and adapter must be in place before bindEvents can deliver a list to
        // showTopicList.
        recyclerView = view.findViewById(R.id.discover_recycler_view)
        setupRecyclerView()
        bindEvents()
    }

    companion object Companion {
        @JvmStatic
        fun newInstance(): Fragment = DiscoverFragment()
    }

    private fun buildSnackbarMessage(topic: DiscoverItem.DiscoverTopicItem) =
            when (topic.isSelected) {
                true -> getString(R.string.snackbar_topic_added)
                else -> getString(R.string.snackbar_topic_removed)
            }

    private fun onClickResult(event: TopicEvent) {
        when (event) {
            is TopicEvent.TopicToggled -> showSnackbar(event.item)
            is TopicEvent.TopicOpened -> openTopic(event.item)
        }
    }

    fun showSnackbar(topic: DiscoverItem.DiscoverTopicItem) {
        // Shows no snackbar once the view is gone. post runs the snackbar through the view's
        // message queue.
        val view = view ?: return
        view.post {
            SnackbarUtils.show(view, buildSnackbarMessage(topic))
        }
    }
}
