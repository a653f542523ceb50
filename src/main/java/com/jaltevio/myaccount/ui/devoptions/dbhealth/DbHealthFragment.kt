/*
 * Runs the developer-options database health screen: it shows a list of health rows and offers
 * clean, refresh and share actions. Button taps become FragmentEvent values pushed into a publish
 * subject, and DbHealthViewModel subscribes to that subject and turns the events into store
 * intents. Store states return through render, which fills the adapter. Store side effects return
 * through handleSideEffect, which opens an email client. onViewCreated must bind the view model
 * before the recycler and listeners are set up, so the first tap already has a subscriber.
 */
package com.jaltevio.myaccount.ui.devoptions.dbhealth

import extensions.viewBinding
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.arkivanov.essenty.lifecycle.essentyLifecycle
import com.arkivanov.mvikotlin.core.rx.Disposable
import com.arkivanov.mvikotlin.core.rx.Observer
import com.jaltevio.myaccount.R
import com.jaltevio.myaccount.databinding.FragmentDbHealthBinding
import com.jaltevio.myaccount.ui.devoptions.dbhealth.DbHealthStore.DbHealthSideEffect
import com.jaltevio.myaccount.ui.devoptions.dbhealth.DbHealthStore.DbHealthState
import com.jaltevio.myaccount.ui.devoptions.BaseFragment
import com.jaltevio.sharedui.OnBackPressedDelegate
import com.solrodor.news.ui.dev_options.dbhealth.DbHealthViewModel.Row as DbHealthRow
import email.startEmailClient
import mvi.EventEmitter
import mvi.StateRenderer
import subjects.PublishSubject

class DbHealthFragment : BaseFragment(R.layout.fragment_db_health),
    StateRenderer<DbHealthState>, EventEmitter<DbHealthFragment.FragmentEvent> {
    /**
     * Holds the toolbar and back-press handling that bindToolbar sets up.
     */
    private val backPressedDelegate = OnBackPressedDelegate()
    private val binding by viewBinding(FragmentDbHealthBinding::bind)
    /**
     * The adapter is the screen's only record of the displayed rows: showRows writes to it, and
     * the share click reads from it.
     */
    private val adapter by lazy { DbHealthAdapter() }
    private val viewModel by viewModels<DbHealthViewModel>()
    /**
     * Events given to sendEvent reach whatever observers have registered through subscribe.
     */
    private val events = PublishSubject<FragmentEvent>()

    sealed class FragmentEvent {
        data object CleanDbClicked : FragmentEvent()
        data object RefreshClicked : FragmentEvent()
        data class ShareClicked(val dbHealthRows: List<DbHealthRow>) : FragmentEvent()
    }

    /**
     * The email title is the app-name resource plus a suffix, for example "MyApp - DB Health".
     * requireActivity throws if the fragment is no longer attached to an activity.
     */
    private fun shareFeedback(emailContent: String, feedbackEmailAddress : String) {
        val packageName = this.requireActivity().resources.getString(common.R.string.app_name)
        val emailTitle = "$packageName - DB Health"
        startEmailClient(this.requireActivity(), emailTitle, emailContent, feedbackEmailAddress)
    }

    private fun showRows(dbHealthRows: List<DbHealthRow>) {
        // An empty result counts as a failed refresh: the user sees a toast, and the adapter keeps
        // the rows from the previous successful load.
        if (dbHealthRows.isEmpty()) {
            Toast.makeText(this.requireActivity(), this.requireActivity().getString(R.string.developer_options_db_health_could_not_refresh), Toast.LENGTH_SHORT).show()
        } else {
            adapter.setItems(dbHealthRows)
            // The whole list is redrawn after each successful load, because no per-item change
            // information exists.
            adapter.notifyDataSetChanged()
            Toast.makeText(this.requireActivity(), this.requireActivity().getString(R.string.developer_options_db_health_refreshed), Toast.LENGTH_SHORT).show()
        }
    }

    private fun setupListeners() {
        binding.run {
            cleanDb.setOnClickListener { sendEvent(FragmentEvent.CleanDbClicked) }
            refresh.setOnClickListener { sendEvent(FragmentEvent.RefreshClicked) }
            // Share sends the rows the adapter holds at click time, so it reflects the last
            // successful load and is empty before the first one.
            share.setOnClickListener { sendEvent(FragmentEvent.ShareClicked(adapter.rows())) }
        }
    }

    private fun setupRecycler() {
        with(binding) {
            list.layoutManager = LinearLayoutManager(this@DbHealthFragment.requireActivity())
            list.adapter = adapter
        }
    }

    fun sendEvent(event: FragmentEvent) {
        events.onNext(event)
    }

    /**
     * Passes every argument straight to the back-press delegate; onBackPressed is the action run
     * when the user navigates back.
     */
    fun bindToolbar(
        activity: FragmentActivity?,
        lifecycle: Lifecycle,
        toolbar: Toolbar,
        toolbarTitle: String,
        onBackPressed: () -> Unit
    ) {
        backPressedDelegate.bindWithToolbar(activity, lifecycle, toolbar, toolbarTitle, onBackPressed)
    }

    override fun render(model: DbHealthState) {
        // Only a loaded state carries rows to show
        when (model) {
            // The Empty state changes nothing, so any list already on screen stays visible.
            DbHealthState.Empty -> Unit
            is DbHealthState.Loaded -> showRows(model.rows)
        }
    }

    /**
     * Called by the view model's binding for each store label; ShareFeedback is the only side
     * effect handled here.
     */
    fun handleSideEffect(sideEffect: DbHealthSideEffect) {
        when (sideEffect) {
            is DbHealthSideEffect.ShareFeedback -> shareFeedback(
                sideEffect.emailContent,
                sideEffect.feedbackEmailAddress
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding to the view lifecycle ties the store connection to this view, so it is rebuilt
        // each time the view is recreated.
        viewModel.bind(view = this, lifecycle = viewLifecycleOwner.essentyLifecycle())
        setupRecycler()
        setupListeners()
        // The toolbar uses the fragment lifecycle rather than the view lifecycle; going back pops
        // this screen off the navigation stack.
        bindToolbar(
            activity = getActivity(),
            lifecycle = lifecycle,
            toolbar = binding.toolbarInclude.toolbar,
            toolbarTitle = getString(R.string.developer_options_db_health_title)
        ) { findNavController().popBackStack() }
    }

    /**
     * The view model's binding reaches this subject through this method.
     */
    override fun subscribe(observer: Observer<FragmentEvent>): Disposable {
        return events.subscribe(observer)
    }
}
