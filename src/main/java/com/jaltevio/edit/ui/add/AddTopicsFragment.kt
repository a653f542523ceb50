/*
 * Shows a list of topics with a search field above it, and passes user actions to
 * AddTopicsViewModel as events. In onViewCreated the view model is bound to this fragment, which
 * acts as both renderer and event source. The view model pushes AddTopicsModel states into
 * render(), and search edits and topic clicks go back out through eventSubject. handleSideEffect
 * turns side effects into a snackbar or a navigation call. The list's scroll position is saved to
 * the activity-scoped editViewModel in onStop, read back in setupUi, and applied by the next
 * showTopics call.
 */
package com.jaltevio.edit.ui.add

import adapter.TopicsAdapter
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.arkivanov.essenty.lifecycle.essentyLifecycle
import com.google.android.material.divider.MaterialDividerItemDecoration
import com.jaltevio.domain.model.auth.AuthException
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.jaltevio.domain.model.auth.UserInfo
import com.jaltevio.edit.databinding.FragmentAddTopicsBinding
import com.jaltevio.sharedui.delegate.LoginDelegate
import errors.AuthErrorDisplay
import common.StateViewModel
import design.R
import edit.R.layout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import callbacks.LoginCallback
import com.arkivanov.mvikotlin.core.rx.Disposable
import com.arkivanov.mvikotlin.core.rx.Observer
import com.arkivanov.mvikotlin.core.view.ViewRenderer as ViewModelStateRenderer
import com.jaltevio.edit.ui.root.BaseFragment
import extensions.ThemeUtils
import extensions.hide
import extensions.show
import extensions.viewBinding
import flow.FlowDestinations
import flow.ToFlowNavigatable
import logging.Logger
import mvi.EventEmitter as EventSending
import snackbar.SnackbarHost
import subjects.PublishSubject
import utils.isTablet

class AddTopicsFragment : BaseFragment(layout.fragment_add_topics),
    ViewModelStateRenderer<AddTopicsModel>,
    EventSending<AddTopicsEvent> {

    /**
     * Pending position to scroll to on the next showTopics call. NO_POSITION means nothing is
     * pending. Because it starts at 0, the first showTopics scrolls to item 0 even when no
     * position was saved.
     */
    private var scrollPosition = 0
    private val loginDelegate = LoginDelegate()
    private val binding by viewBinding(FragmentAddTopicsBinding::bind)
    private val adapter by lazy { TopicsAdapter() }
    private val editViewModel: StateViewModel by activityViewModels()
    private val viewModel: AddTopicsViewModel by viewModels()
    private val eventSubject = PublishSubject<AddTopicsEvent>()
    /**
     * The last full list shown. It is restored when the search text is cleared and reused by
     * showFilteredTopics while the query is empty.
     */
    private var topics: List<EditItem> = emptyList()
    /**
     * Mirrors the search field's text. It is updated on every edit, including edits made by
     * setText.
     */
    private var searchQuery = ""

    /**
     * topics is assigned before setText because setText fires afterTextChanged. If the new text is
     * empty, that listener then shows this new list rather than the previous one.
     */
    private fun applySearchState(searchBarText: String, editItems: List<EditItem>) {
        topics = editItems
        binding.tilAddTopicsSearch.editText?.setText(searchBarText)
    }

    fun sendEvent(event: AddTopicsEvent) {
        eventSubject.onNext(event)
    }

    override fun subscribe(observer: Observer<AddTopicsEvent>): Disposable {
        return eventSubject.subscribe(observer)
    }

    fun bindLoginDelegate(fragment: Fragment?, lifecycle: Lifecycle, callback: LoginCallback) {
        loginDelegate.attach(fragment, lifecycle, callback)
    }

    /**
     * Error only logs the message and leaves the views unchanged. Filtered updates the adapter
     * without changing which views are visible.
     */
    override fun render(model: AddTopicsModel) {
        when (model) {
            AddTopicsModel.Empty -> {
                showEmptyState()
            }
            is AddTopicsModel.Topics -> {
                showTopics(model.items)
            }

            is AddTopicsModel.Filtered -> {
                showFilteredTopics(model.items)
            }

            is AddTopicsModel.Error -> {
                Logger.log(model.message)
            }

            is AddTopicsModel.Search -> {
                applySearchState(model.text, model.items)
            }
        }
    }

    fun handleSideEffect(sideEffect: AddTopicsSideEffect) {
        when (sideEffect) {
            is AddTopicsSideEffect.ShowSnackbar -> {
                showTopicAddedSnackbar()
            }

            is AddTopicsSideEffect.OpenTopic -> {
                openTopic(sideEffect.topic)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The delegate is attached with the fragment's own lifecycle in onCreate. Its error
        // callback uses binding.root, so it needs a created view when it fires.
        bindLoginDelegate(this, lifecycle, object : LoginCallback {
            override fun onLoginError(authException: AuthException) {
                AuthErrorDisplay.show(authException, binding.root, requireActivity())
            }

            override fun onLoginSuccess(userInfo: UserInfo, origin: SsoEventOrigin) {
                // do nothing
            }
        })
    }

    override fun onStop() {
        // Saves the first visible item to the activity-scoped editViewModel so that a recreated
        // view of this fragment can return to it.
        editViewModel.setScrollPosition(
            (binding.rvAddTopics.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        )
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding with the view lifecycle ties the view model's connection to this view instance,
        // not to the longer-lived fragment.
        viewModel.bind(this, viewLifecycleOwner.essentyLifecycle())
        setupUi()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Restore runs only when the fragment is rebuilt from saved state, not on a first
        // creation.
        if (savedInstanceState != null) {
            viewModel.restore()
        }
    }

    override fun onDestroyView() {
        // The adapter is a lazy fragment field that outlives the view. Detaching it here stops the
        // old RecyclerView from being held through it.
        binding.rvAddTopics.adapter = null
        super.onDestroyView()
    }

    private fun setupUi() {
        val itemDecoration = MaterialDividerItemDecoration(requireContext(), LinearLayoutManager.VERTICAL)
        itemDecoration.setDividerColor(
            ThemeUtils.getColor(requireContext(), R.attr.colorPrimaryContainer)
        )
        binding.rvAddTopics.addItemDecoration(itemDecoration)
        binding.rvAddTopics.layoutManager =
            StickyHeadersLinearLayoutManager<TopicsAdapter>(activity)
        binding.rvAddTopics.adapter = adapter
        // The saved position is consumed once and then cleared. For example, a saved 12 becomes
        // scrollPosition 12 and the stored value becomes null. The next showTopics scrolls to 12
        // and resets scrollPosition to NO_POSITION.
        editViewModel.getScrollPosition()?.let {
            scrollPosition = it
            editViewModel.setScrollPosition(null)
        }

        // Collect topic clicks from the adapter on the main dispatcher.
        viewLifecycleOwner.lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                // Each click is turned into an AddTopicsEvent by handleClickResult.
                adapter.clickFlow().collect {
                    handleClickResult(it)
                }
            }
        }
        binding.tilAddTopicsSearch.editText?.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) =
                Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                searchQuery = s.toString()

                sendEvent(AddTopicsEvent.SearchChanged(s.toString()))

                // When the field is cleared, the cached full list is shown right away, in addition
                // to sending the SearchChanged event.
                if (s.toString().isEmpty()) {
                    showTopics(topics)
                }
            }
        })
    }

    private fun handleClickResult(clickResult: TopicClickResult) {
        when (clickResult) {
            is TopicClickResult.Clicked -> {
                val event = AddTopicsEvent.Clicked(clickResult.item)
                sendEvent(event)
            }
        }
    }

    private fun openTopic(topic: EditItem.Topic) {
        // On tablets nothing happens here. Otherwise the host activity must implement
        // ToFlowNavigatable, or the cast throws.
        if (requireActivity().isTablet()) {
            return
        }
        (requireActivity() as ToFlowNavigatable).navigateToFlow(
            FlowDestinations.TopicFlow(
                topic.id,
                topic.title
            )
        )
    }

    private fun showTopics(content: List<EditItem>) {
        topics = content
        adapter.setTopics(content)
        // Scrolls only once per pending value. For example, with scrollPosition 5 the list scrolls
        // to 5, and later calls skip this because the value is now NO_POSITION.
        if (scrollPosition != RecyclerView.NO_POSITION) {
            binding.rvAddTopics.layoutManager?.scrollToPosition(scrollPosition)
            scrollPosition = RecyclerView.NO_POSITION
        }

        binding.llAddTopicEmpty.hide()
        binding.rvAddTopics.show()
        binding.tilAddTopicsSearch.show()
    }

    // Shows the empty view in place of the search field and the list.
    private fun showEmptyState() {
        binding.tilAddTopicsSearch.hide()
        binding.rvAddTopics.hide()
        binding.llAddTopicEmpty.show()
    }

    private fun showFilteredTopics(filteredItems: List<EditItem>) {
        // While the query is empty, filteredItems is ignored and the cached full list is passed to
        // the adapter instead.
        if (searchQuery.isEmpty()) {
            adapter.filterTopics(topics)
        } else {
            adapter.filterTopics(filteredItems)
        }
    }

    private fun showTopicAddedSnackbar() {
        // No snackbar is shown on tablets. Otherwise the host activity must be a SnackbarHost, or
        // the cast throws.
        if (requireActivity().isTablet()) {
            return
        }
        (activity as SnackbarHost).showSnackbar(
            getString(R.string.snackbar_topic_added)
        )
    }
}
