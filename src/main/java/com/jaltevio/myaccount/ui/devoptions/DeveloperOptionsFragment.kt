/*
 * Runs the developer options screen by sending its inputs to a view model and acting on what comes
 * back. Button taps, the test URL dialog and list row callbacks become Event values pushed into
 * eventSubject, and subscribe exposes that subject to observers. The view model is bound in
 * onViewCreated and sends back State, which render passes to the history list, and PlayerEvent
 * side effects, which handleSideEffect turns into navigation, a share chooser, the dialog, link
 * opening or a snackbar.
 */
package com.jaltevio.myaccount.ui.devoptions

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import extensions.viewBinding
import com.arkivanov.essenty.lifecycle.essentyLifecycle
import com.jaltevio.myaccount.R
import com.jaltevio.myaccount.databinding.FragmentDeveloperOptionsBinding
import com.jaltevio.myaccount.ui.devoptions.DeveloperOptionsContract.PlayerEvent
import com.jaltevio.myaccount.ui.devoptions.DeveloperOptionsContract.State
import com.jaltevio.sharedui.OnBackPressedDelegate
import com.arkivanov.mvikotlin.core.rx.Observer
import com.solrodor.news.ui.dev_options.HistoryAdapter
import flow.navigateSafely
import javax.inject.Inject
import linking.LinkDispatcher
import mvi.EventEmitter
import mvi.StateRenderer
import subjects.publishSubject
import systembars.SystemBarsHelper
import widgets.SnackbarHelper

class DeveloperOptionsFragment :
    BaseFragment(R.layout.fragment_developer_options),
    HistoryAdapter.HistoryListener,
    StateRenderer<DeveloperOptionsContract.State>,
    EventEmitter<DeveloperOptionsFragment.Event> {

    private val binding by viewBinding(FragmentDeveloperOptionsBinding::bind)

    /**
     * Injected field; openUrl reads it, so it must be set before any OpenUrl side effect arrives,
     * or the lateinit access throws.
     */
    @Inject
    lateinit var linkDispatcherNavigatable: LinkDispatcher

    /**
     * Assigned in onViewCreated; render reads it to update the list.
     */
    private lateinit var historyAdapter: HistoryAdapter
    private val backPressedDelegate = OnBackPressedDelegate()

    private val viewModel: DeveloperOptionsViewModel by viewModels()

    /**
     * dispatchEvent pushes every Event here, and subscribe hands it to observers.
     */
    private val eventSubject = publishSubject<Event>()

    private fun navigate(directions: NavDirections) = findNavController().navigateSafely(directions)

    /**
     * UrlClassifier.isRemote picks the route: a remote URL goes to openLink as the raw string,
     * anything else is parsed into a Uri and passed to openUri.
     */
    private fun openUrl(url: String) {
        val context = requireActivity()
        if (UrlClassifier.isRemote(url)) {
            linkDispatcherNavigatable.openLink(context, url)
        } else {
            linkDispatcherNavigatable.openUri(context, Uri.parse(url))
        }
    }

    /**
     * Builds the dialog from a layout with a title field and a URL field. The add button sends
     * both values, and the cancel button cancels the dialog.
     */
    private fun showTestUrlDialog() {
        val dialogBuilder = AlertDialog.Builder(requireActivity())
        dialogBuilder.setTitle("Enter Test URL")
        val dialogView = View.inflate(requireActivity(), R.layout.developer_options_dialog_view, null)
        dialogBuilder.setView(dialogView)
        val editTextTitle = dialogView.findViewById<EditText>(R.id.title_search_EditText)
        val editTextUrl = dialogView.findViewById<EditText>(R.id.url_search_EditText)

        dialogBuilder.setPositiveButton(
            getString(R.string.developer_dialog_add_button)
        ) { dialog, _ -> dispatchAddTestUrl(editTextUrl, editTextTitle, dialog) }

        dialogBuilder.setNegativeButton(
            getString(R.string.developer_dialog_cancel_button)
        ) { dialog, _ -> onDialogCancel(dialog) }

        dialogBuilder.show()
    }

    /**
     * Reads both fields when the button is pressed and sends the text as typed, with no check
     * here. An Invalid, Exists or Added result comes back later as a ShowUrlStatus side effect.
     */
    private fun dispatchAddTestUrl(editTextUrl: EditText, editTextTitle: EditText, dialog: DialogInterface) {
        dispatchEvent(Event.AddArticleHistory(editTextUrl.text.toString(), editTextTitle.text.toString()))
    }

    private fun onDialogCancel(dialog: DialogInterface) {
        dialog.cancel()
    }

    /**
     * The title is dropped; only the URL goes into TestUrlClicked.
     */
    override fun onOpen(url: String, title: String) {
        dispatchEvent(Event.TestUrlClicked(url))
    }

    fun dispatchEvent(event: Event) {
        eventSubject.onNext(event)
    }

    /**
     * Unlike onOpen, both URL and title are sent so the entry can be matched on removal.
     */
    override fun onRemove(url: String, title: String) {
        dispatchEvent(Event.RemoveTestUrlClicked(url, title))
    }

    /**
     * Handles one side effect per call, mapping each PlayerEvent case to exactly one UI action.
     */
    fun handleSideEffect(sideEffect: PlayerEvent) {
        when (sideEffect) {
            PlayerEvent.NavigateRemoteConfigs -> navigate(DeveloperOptionsFragmentDirections.actionToRemoteConfigs())
            PlayerEvent.NavigateDbHealth -> navigate(DeveloperOptionsFragmentDirections.actionToDbHealth())
            is PlayerEvent.ShareChannelId -> startShareChooser(sideEffect.shareIntent)
            PlayerEvent.ShowAddTestUrlDialog -> showTestUrlDialog()
            is PlayerEvent.OpenUrl -> openUrl(sideEffect.url)
            is PlayerEvent.ShowUrlStatus -> showUrlStatusMessage(sideEffect.status)
        }
    }

    /**
     * Initial leaves the list as it is; Loaded replaces the adapter data with both the test URL
     * list and the history list.
     */
    override fun render(model: State) {
        when (model) {
            State.Initial -> Unit // no-op
            is State.Loaded -> {
                historyAdapter.updateData(model.testUrls, model.history)
            }
        }
    }

    /**
     * Listeners are attached first, then the view model is bound with the view's lifecycle rather
     * than the fragment's own.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()

        val player = viewModel
        player.bindView(this, viewLifecycleOwner.essentyLifecycle())

        configureSystemBars()
        // Tints the add button icon with the theme's colorOnPrimary.
        ImageViewCompat.setImageTintList(
            binding.addTestUrlButton,
            ColorStateList.valueOf(ContextCompat.getColor(requireActivity(), theme.R.color.colorOnPrimary))
        )
        binding.testUrlHistoryRecyclerView.layoutManager = LinearLayoutManager(requireActivity())
        // The list starts empty and is filled by the first Loaded state.
        historyAdapter = HistoryAdapter(emptyList(), emptyList())
        historyAdapter.setListener(this)
        binding.testUrlHistoryRecyclerView.adapter = historyAdapter

        // The toolbar's back action pops the navigation back stack.
        setupToolbar(activity, lifecycle, binding.toolbarContainer.toolbar, getString(R.string.developer_options_title)) {
            findNavController().popBackStack()
        }
    }

    /**
     * Each of the four buttons maps to a single parameterless Event.
     */
    private fun bindClickListeners() = with(binding) {
        remoteConfigsButton.setOnClickListener { onRemoteConfigsClick() }
        dbHealthButton.setOnClickListener { onDbHealthClick() }
        shareChannelIdButton.setOnClickListener { onShareChannelIdClick() }
        addTestUrlButton.setOnClickListener { onAddTestUrlClick() }
    }

    private fun onRemoteConfigsClick() {
        dispatchEvent(Event.RemoteConfigsClicked)
    }

    private fun onDbHealthClick() {
        dispatchEvent(Event.DbHealthClicked)
    }

    private fun onShareChannelIdClick() {
        dispatchEvent(Event.ShareChannelIdClicked)
    }

    private fun onAddTestUrlClick() {
        dispatchEvent(Event.AddTestUrlClicked)
    }

    /**
     * Satisfies EventEmitter by subscribing the observer to eventSubject, so it receives events
     * passed to dispatchEvent.
     */
    override fun subscribe(observer: Observer<Event>) = eventSubject.subscribe(observer)

    private fun configureSystemBars() {
        SystemBarsHelper.setUp(requireActivity(), SystemBarsHelper.Config.ForActivity(requireActivity()))
    }

    /**
     * Maps each of the three statuses to a string resource and shows it in a snackbar attached to
     * the coordinator layout.
     */
    private fun showUrlStatusMessage(status: PlayerEvent.UrlStatus) {
        val message = when (status) {
            PlayerEvent.UrlStatus.Exists -> getString(R.string.developer_option_url_exist)
            PlayerEvent.UrlStatus.Invalid -> getString(R.string.developer_option_url_invalid)
            PlayerEvent.UrlStatus.Added -> getString(R.string.developer_option_url_added)
        }
        SnackbarHelper.show(binding.fragmentDeveloperContentCoordinatorLayout, message)
    }

    /**
     * Wraps the share intent in a system chooser with the share title and starts it from the host
     * activity.
     */
    private fun startShareChooser(shareIntent: android.content.Intent) {
        val chooser = android.content.Intent.createChooser(shareIntent, requireActivity().getString(R.string.developer_options_share_channel_id_title))
        requireActivity().startActivity(chooser)
    }

    /**
     * Events sent from the fragment: four come from buttons, and the other three carry data from
     * the dialog or a list row.
     */
    sealed class Event {
        data object ShareChannelIdClicked : Event()
        data object RemoteConfigsClicked : Event()
        data object DbHealthClicked : Event()
        data object AddTestUrlClicked : Event()
        data class AddArticleHistory(val url: String, val title: String) : Event()
        data class TestUrlClicked(val url: String) : Event()
        data class RemoveTestUrlClicked(val url: String, val title: String) : Event()
    }

    /**
     * Hands the toolbar, its title and the back callback to backPressedDelegate; the activity
     * argument may be null because the caller passes activity.
     */
    fun setupToolbar(fragmentActivity: FragmentActivity?, lifecycle: Lifecycle, toolbar: Toolbar, toolbarTitle: String, onBackPressed: () -> Unit) =
        backPressedDelegate.bindWithToolbar(fragmentActivity, lifecycle, toolbar, toolbarTitle, onBackPressed)
}
