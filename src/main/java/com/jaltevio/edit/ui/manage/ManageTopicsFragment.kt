/*
 * Shows the user's topics as a list they can delete, edit and reorder by dragging, and an empty
 * message when there are none. Models come in through render, and user actions leave as
 * ManageTopicsEvent values through a subject that observers subscribe to via events. Drags are
 * handled by an ItemTouchHelper whose callback reorders the adapter directly, reports each step as
 * a Move event, and sets a flag that makes render ignore models until the drag ends. The first
 * visible position is saved to activity-scoped state on stop and applied once on the next
 * non-empty render.
 */
package com.jaltevio.edit.ui.manage

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callbacks.LoginCallback
import com.arkivanov.essenty.lifecycle.essentyLifecycle
import com.arkivanov.mvikotlin.core.view.ViewEvents
import com.arkivanov.mvikotlin.core.view.ViewRenderer
import com.arkivanov.mvikotlin.core.rx.Disposable
import com.arkivanov.mvikotlin.core.rx.Observer
import com.google.android.material.divider.MaterialDividerItemDecoration
import com.jaltevio.domain.model.Topic
import com.jaltevio.domain.model.auth.AuthException
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.jaltevio.domain.model.auth.UserInfo
import com.jaltevio.edit.R
import com.jaltevio.edit.databinding.FragmentManageTopicsBinding
import com.jaltevio.edit.ui.manage.adapter.ManageTopicsAdapter
import com.jaltevio.sharedui.delegate.LoginDelegate
import com.jaltevio.edit.ui.root.BaseFragment
import errors.AuthErrorDisplay
import flow.FlowDestinations
import flow.ToFlowNavigatable
import common.ManageTopicsStateViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import extensions.ThemeUtils
import extensions.hide
import extensions.show
import extensions.viewBinding
import snackbar.SnackbarHost
import subjects.PublishSubject
import utils.isTablet

/**
 * Acts both as the renderer that receives models and as the source of events, so the view model
 * can bind it in both directions.
 */
class ManageTopicsFragment :
    BaseFragment(R.layout.fragment_manage_topics),
    ViewRenderer<ManageTopicsState.Model>,
    ViewEvents<ManageTopicsEvent> {
    private val loginDelegate = LoginDelegate()
    private val binding: FragmentManageTopicsBinding by viewBinding(FragmentManageTopicsBinding::bind)
    private val adapter: ManageTopicsAdapter by lazy {
        ManageTopicsAdapter()
    }

    // Activity-scoped state that keeps the list scroll position
    private val stateViewModel: ManageTopicsStateViewModel by activityViewModels()

    private val viewModel: ManageTopicsViewModel by viewModels()
    /**
     * Every event passed to sendEvent, whether from a click or from a drag step, is forwarded to
     * the observers subscribed through events.
     */
    private val eventRelay = PublishSubject<ManageTopicsEvent>()
    private val itemTouchHelper by lazy { ItemTouchHelper(DragCallback()) }
    /**
     * Written only by DragCallback; while it is true, render leaves the list alone so an incoming
     * model does not undo a move that is still in progress.
     */
    private var isDragging = false
    /**
     * Holds a position still waiting to be restored; 0 means there is nothing to restore.
     */
    private var scrollPosition = 0

    fun sendEvent(event: ManageTopicsEvent) = eventRelay.onNext(event)

    override fun events(observer: Observer<ManageTopicsEvent>): Disposable = eventRelay.subscribe(observer)

    fun handleSideEffect(sideEffect: ManageTopicsState.SideEffect) {
        when (sideEffect) {
            is ManageTopicsState.SideEffect.TopicRemoved -> showTopicRemovedSnackbar()
            is ManageTopicsState.SideEffect.NavigateToTopic -> navigateToTopic(sideEffect.topic)
        }
    }

    /**
     * An empty list shows the empty state even during a drag. A non-empty model that arrives
     * mid-drag is dropped, and the list keeps the adapter's own moved order until a later model
     * arrives.
     */
    override fun render(model: ManageTopicsState.Model) {
        when {
            model.topics.isEmpty() -> showEmptyState()
            isDragging.not() -> showTopics(model.topics)
        }
    }

    fun attachLoginDelegate(
        fragment: Fragment?,
        lifecycle: Lifecycle,
        callback: LoginCallback,
    ) {
        loginDelegate.attach(fragment, lifecycle, callback)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        attachLoginDelegate(
            fragment = this,
            lifecycle = lifecycle,
            callback =
                object : LoginCallback {
                    override fun onLoginSuccess(
                        userInfo: UserInfo,
                        origin: SsoEventOrigin,
                    ) {
                        // Nothing to do on login
                    }

                    override fun onLoginError(authException: AuthException) {
                        AuthErrorDisplay.show(authException, binding.root, requireActivity())
                    }
                },
        )
    }

    /**
     * Clears the adapter and detaches the touch helper before the view goes away, so neither keeps
     * a reference to the destroyed RecyclerView.
     */
    override fun onDestroyView() {
        binding.rvManageTopics.adapter = null
        itemTouchHelper.attachToRecyclerView(null)
        super.onDestroyView()
    }

    /**
     * The cast relies on setupRecyclerView having installed a LinearLayoutManager. The position
     * goes to activity-scoped state so that it outlives this view.
     */
    override fun onStop() {
        val layoutManager = binding.rvManageTopics.layoutManager as LinearLayoutManager
        stateViewModel.scrollPosition = layoutManager.findFirstVisibleItemPosition()
        super.onStop()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Binds the view model to the view lifecycle rather than the fragment lifecycle, so the
        // binding follows view recreation.
        viewModel.bindView(fragment = this, lifecycle = viewLifecycleOwner.essentyLifecycle())
        setupRecyclerView()
        setupClickListeners()
    }

    private fun setupClickListeners() {
        // The collection runs in the view lifecycle scope, so it is cancelled in onDestroyView. It
        // runs on the main thread because the handlers touch views and the touch helper.
        viewLifecycleOwner.lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                adapter.clickResults.collect { handleClickResult(it) }
            }
        }
    }

    /**
     * Deletes and edits become events for the view model. A drag request starts the touch helper
     * on the tapped row instead.
     */
    private fun handleClickResult(clickResult: ClickResult) {
        when (clickResult) {
            is ClickResult.Delete -> sendEvent(ManageTopicsEvent.Delete(clickResult.id))
            is ClickResult.Edit -> sendEvent(ManageTopicsEvent.Edit(clickResult.id))
            is ClickResult.Drag -> itemTouchHelper.startDrag(clickResult.viewHolder)
        }
    }

    private fun setupRecyclerView() {
        binding.rvManageTopics.apply {
            addItemDecoration(
                MaterialDividerItemDecoration(requireContext(), MaterialDividerItemDecoration.VERTICAL)
                    .also { it.setDividerColor(ThemeUtils.getColor(requireContext(), R.attr.colorPrimaryContainer)) },
            )
            layoutManager = LinearLayoutManager(activity)
            adapter = this@ManageTopicsFragment.adapter
            itemTouchHelper.attachToRecyclerView(this)
        }
        // The saved position is read once and then cleared. For example, a stored 12 sets
        // scrollPosition to 12 and the state to null, so a later view creation without an
        // intervening onStop does not jump again.
        stateViewModel.scrollPosition?.let {
            scrollPosition = it
            stateViewModel.scrollPosition = null
        }
    }

    /**
     * The first fill sets items and refreshes everything at once. Later fills go through
     * submitList so that the adapter can diff against the current list.
     */
    private fun showTopics(content: List<Topic>) {
        if (adapter.currentList.isEmpty()) {
            adapter.items = content.toMutableList()
            adapter.notifyDataSetChanged()
        } else {
            adapter.submitList(content)
        }
        // Restores the pending position once and then resets it to 0, so later renders keep
        // whatever scroll position the user has since chosen.
        if (scrollPosition != 0) {
            val lm = binding.rvManageTopics.layoutManager
            lm?.scrollToPosition(scrollPosition)
            scrollPosition = 0
        }
        binding.lblManageTopicsEmptyBody.hide()
        binding.rvManageTopics.show()
    }

    private fun showEmptyState() {
        binding.rvManageTopics.hide()
        binding.lblManageTopicsEmptyBody.show()
    }

    private fun showTopicRemovedSnackbar() {
        // No snackbar is shown on tablets. On phones, the hosting activity must implement
        // SnackbarHost, or the cast throws.
        if (requireActivity().isTablet()) return
        (activity as SnackbarHost).showMessage(getString(R.string.snackbar_topic_removed))
    }

    private fun navigateToTopic(topic: SelectedTopic) {
        // On tablets this returns without navigating. Otherwise the activity must implement
        // ToFlowNavigatable, and the topic's key and name become the flow destination.
        if (requireActivity().isTablet()) return
        (requireActivity() as ToFlowNavigatable).navigateToFlow(
            FlowDestinations.TopicFlow(topicKey = topic.key, title = topic.name),
        )
    }

    /**
     * Allows dragging in all four directions. The swipe flags are 0, so swiping never triggers
     * onSwiped.
     */
    private inner class DragCallback :
        ItemTouchHelper.SimpleCallback(
            ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.START or ItemTouchHelper.END,
            0,
        ) {
        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder,
        ): Boolean {
            // Each step the dragged row passes over another moves the item in the adapter's data,
            // animates the move, and reports it. For example, dragging row 3 up past row 2 sends
            // Move(3, 2). Returning true lets the drag continue from the new position.
            val adapter = recyclerView.adapter as ManageTopicsAdapter
            val oldPosition = viewHolder.absoluteAdapterPosition
            val newPosition = target.absoluteAdapterPosition
            adapter.moveItem(oldPosition, newPosition)
            adapter.notifyItemMoved(oldPosition, newPosition)
            sendEvent(ManageTopicsEvent.Move(oldPosition, newPosition))
            return true
        }

        @Suppress("EmptyFunctionBlock")
        override fun onSwiped(
            viewHolder: RecyclerView.ViewHolder,
            direction: Int,
        ) {
            // ignore
        }

        /**
         * isDragging is true only for the drag action state, so an idle or swipe state clears it.
         * The dragged row is dimmed to half opacity while it is held.
         */
        override fun onSelectedChanged(
            viewHolder: RecyclerView.ViewHolder?,
            actionState: Int,
        ) {
            super.onSelectedChanged(viewHolder, actionState)
            isDragging = actionState == ItemTouchHelper.ACTION_STATE_DRAG
            if (ItemTouchHelper.ACTION_STATE_DRAG == actionState) {
                viewHolder?.itemView?.alpha = 0.5f
            }
        }

        /**
         * Runs when the drag ends. It clears the flag so that render applies the next model, and
         * it restores full opacity on the row that was dimmed.
         */
        override fun clearView(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
        ) {
            super.clearView(recyclerView, viewHolder)
            isDragging = false
            viewHolder.itemView.alpha = 1.0f
        }
    }
}
