/*
 * Shows a grid of puzzles and turns user actions into events for the view model. The view model
 * drives render with LoginEvent states: Loaded builds the item list and grid, Error shows the
 * error view, and Idle asks for a load. Adapter clicks are collected while the view exists, mapped
 * to PuzzleViewEvent values and pushed into eventSubject, which observers reach through subscribe.
 * handleSideEffect turns PlayerUiEvent values into navigation, an external intent or a fresh Load
 * event. onViewCreated must create the adapter before clicks are collected or any state is
 * rendered.
 */
package com.jaltevio.puzzles.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import com.arkivanov.essenty.lifecycle.essentyLifecycle
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.jaltevio.domain.model.auth.Trigger
import com.jaltevio.domain.util.SubscriptionTrigger
import com.jaltevio.puzzles.R
import com.jaltevio.puzzles.databinding.FragmentPuzzleTabBinding
import com.jaltevio.sharedui.OnBackPressedDelegate
import com.jaltevio.sharedui.R as SharedUiR
import config.ConfigRepository
import com.solrodor.library.DeviceConfig
import extensions.hide
import extensions.show
import extensions.themeColour
import extensions.viewBinding
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listitems.PuzzleItem
import logging.Logger
import model.Puzzle
import mvi.StateRenderer
import mvi.ToolbarHost
import flow.FlowDestinations
import puzzlelist.PuzzleClickEvent
import puzzlelist.PuzzlesAdapter
import com.arkivanov.mvikotlin.core.rx.Disposable
import com.arkivanov.mvikotlin.core.rx.Observer
import com.jaltevio.sharedui.view.GeneralErrorView
import setup.FragmentSetup
import subjects.publishSubject
import systembars.SystemBarsHelper

/**
 * Acts both as the renderer of LoginEvent states and as the source of PuzzleViewEvent values, so
 * the view model can be bound to it in one call.
 */
class PuzzleFragment : BasePuzzleFragment(R.layout.fragment_puzzle_tab), StateRenderer<LoginEvent>,
    ToolbarHost<PuzzleViewEvent> {

    @Inject
    lateinit var configRepository: ConfigRepository

    @Inject
    lateinit var deviceConfig: DeviceConfig

    init {
        // Runs at construction, before any lifecycle callback of the fragment.
        FragmentSetup.register(this)
    }

    private val viewModel: PuzzleViewModel by viewModels()
    private val binding by viewBinding(FragmentPuzzleTabBinding::bind)
    private lateinit var puzzlesAdapter: PuzzlesAdapter
    private val backPressedDelegate = OnBackPressedDelegate()
    /**
     * Every event passed to emitEvent goes through this subject to the observers attached in
     * subscribe.
     */
    private val eventSubject = publishSubject<PuzzleViewEvent>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Passes this fragment, as renderer and event source, together with the view lifecycle, so
        // the binding is tied to the view and not to the fragment.
        viewModel.onViewCreated(this, viewLifecycleOwner.essentyLifecycle())
        // Must come before clickListeners and any render, because both read the lateinit adapter
        // and would throw if it were unset.
        puzzlesAdapter = PuzzlesAdapter(configRepository)
        configureSystemBars()
        clickListeners()

        // Binds to the fragment lifecycle, not the view lifecycle; a system back press pops the
        // navigation back stack.
        registerBackHandler(activity, lifecycle) { popBackStack() }
    }

    private fun clickListeners() {
        // Launched in the view lifecycle scope, so collection stops when the view is destroyed and
        // restarts with the next view.
        viewLifecycleOwner.lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                puzzlesAdapter.clickEvents().collect { clickEvent ->
                    handleClick(clickEvent)
                }
            }
        }
    }

    /**
     * Builds a fixed frame around the puzzles: Header, Banner and Title first, then one entry per
     * puzzle, then Footer. For example, two puzzles give six items, and an empty list still gives
     * four.
     */
    private fun buildItems(puzzles: List<Puzzle>, hasActiveSubscription: Boolean): List<PuzzleItem> =
        mutableListOf<PuzzleItem>().apply {
            add(PuzzleItem.Header(hasActiveSubscription))
            add(PuzzleItem.Banner)
            add(PuzzleItem.Title)

            puzzles.forEach { puzzle ->
                add(
                    PuzzleItem.Puzzle(
                        puzzle.title,
                        puzzle.subtitle,
                        puzzle.description,
                        puzzle.link,
                        hasActiveSubscription,
                        puzzle.isFavourite,
                        puzzle.isExclusive,
                    )
                )
            }

            add(PuzzleItem.Footer)
        }

    private fun emitEvent(event: PuzzleViewEvent) {
        eventSubject.onNext(event)
    }

    private fun handleClick(clickEvent: PuzzleClickEvent) {
        // Click events not matched here are ignored. BackClicked pops the back stack directly
        // instead of emitting an event.
        when {
            clickEvent is PuzzleClickEvent.PuzzleClicked -> emitEvent(PuzzleViewEvent.PuzzleClicked(clickEvent.puzzle))
            clickEvent == PuzzleClickEvent.SubscribeClicked -> emitEvent(PuzzleViewEvent.SubscribeClicked)
            clickEvent is PuzzleClickEvent.LinkClicked -> emitEvent(PuzzleViewEvent.LinkClicked(clickEvent.link))
            clickEvent == PuzzleClickEvent.BackClicked -> popBackStack()
        }
    }

    private fun popBackStack() {
        findNavController().popBackStack()
    }

    override fun registerBackHandler(
        activity: FragmentActivity?,
        lifecycle: Lifecycle,
        onBackPressed: () -> Unit
    ) {
        backPressedDelegate.bind(activity, lifecycle, onBackPressed)
    }

    override fun render(model: LoginEvent) {
        when (model) {
            is LoginEvent.Loaded -> showPuzzles(model.puzzles, model.hasActiveSubscription)
            LoginEvent.Error -> showError()
            // An idle state makes the fragment request data itself by emitting Load.
            LoginEvent.Idle -> emitEvent(PuzzleViewEvent.Load)
        }
    }

    fun handleSideEffect(sideEffect: PlayerUiEvent) {
        when {
            sideEffect is PlayerUiEvent.OpenManagement -> openManagementUri(sideEffect.uri)
            sideEffect is PlayerUiEvent.OpenSubscription -> openSubscriptionFlow(sideEffect.trigger)
            sideEffect is PlayerUiEvent.OpenPuzzle -> openItem(sideEffect.item)
            // Reload re-requests data by emitting Load through emitBackPressed.
            sideEffect == PlayerUiEvent.Reload -> emitBackPressed()
            sideEffect == PlayerUiEvent.OpenSignIn -> openSso(SsoEventOrigin.Puzzle(Trigger.Puzzles))
        }
    }

    private fun openManagementUri(managementUri: Uri?) {
        // A null URI does nothing. If no activity can open the URI, the exception is logged and
        // the screen stays as it is.
        managementUri?.let {
            try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        it
                    )
                )
            } catch (e: ActivityNotFoundException) {
                Logger.error(e)
            }
        }
    }

    private fun openItem(item: PuzzleItem.Puzzle) {
        navigate(PuzzleNavigation.toPuzzle(item.link, item.title))
    }

    private fun openSubscriptionFlow(trigger: SubscriptionTrigger) {
        navigateTo(FlowDestinations.Subscription(trigger))
    }

    /**
     * Emits Load, the same event render sends for the Idle state.
     */
    private fun emitBackPressed() = emitEvent(PuzzleViewEvent.Load)

    private fun setupGrid(context: Context, items: List<PuzzleItem>) {
        // The column count comes from integer resources, with the tablet resource chosen when the
        // device config reports a tablet.
        val numberOfColumns =
            if (deviceConfig.isTablet()) {
                context.resources.getInteger(SharedUiR.integer.content_tablet_span_size)
            } else {
                context.resources.getInteger(SharedUiR.integer.content_phone_span_size)
            }
        // Each call creates a new layout manager and reassigns the adapter, so every Loaded state
        // rebuilds the grid setup.
        val gridLayoutManager = GridLayoutManager(context, numberOfColumns)
        binding.rvPuzzle.apply {
            layoutManager = gridLayoutManager
            adapter = puzzlesAdapter
        }
        // Items of type 1 take a single column, all others span the whole row.
        gridLayoutManager.spanSizeLookup =
            object : GridLayoutManager.SpanSizeLookup() {
                // With three columns, for example, three type-1 items share a row, while an item
                // of any other type takes all three columns.
                override fun getSpanSize(position: Int): Int = when {
                    puzzlesAdapter.itemTypeAt(position) == 1 -> 1
                    else -> numberOfColumns
                }
            }
        // Items are set only after the layout manager and its span lookup are in place.
        puzzlesAdapter.setItems(items)
    }

    private fun configureSystemBars() {
        SystemBarsHelper.applyStyle(requireActivity(), SystemBarsHelper.Style.Default(requireActivity()))
    }

    private fun showPuzzles(puzzles: List<Puzzle>, hasActiveSubscription: Boolean) {
        // The loaded state uses the primary colour for the background, while the error state uses
        // the container colour.
        binding.viewBackground.apply {
            setBackgroundColor(themeColour(requireContext(), SharedUiR.color.colorPrimaryOnly))
            backgroundTintList =
                ContextCompat.getColorStateList(requireContext(), SharedUiR.color.colorPrimaryOnly)
        }
        // Hides an error view left over from an earlier failed load.
        binding.gevPuzzle.hide()
        binding.rvPuzzle.show()
        binding.rvPuzzle.run {
            val items = buildItems(puzzles, hasActiveSubscription)
            setupGrid(requireContext(), items)
            show()
        }
    }

    private fun showError() {
        // The error view always shows the unknown-error type, whatever caused the failure.
        binding.gevPuzzle.showErrorType(GeneralErrorView.ERROR_UNKNOWN_ERROR)
        binding.gevPuzzle.show()
        binding.viewBackground.apply {
            setBackgroundColor(themeColour(requireContext(), SharedUiR.color.colorPrimaryContainer))
            backgroundTintList =
                ContextCompat.getColorStateList(requireContext(), SharedUiR.color.colorPrimaryContainer)
        }
    }

    private fun openSso(eventOrigin: SsoEventOrigin) {
        navigateTo(FlowDestinations.Sso(eventOrigin))
    }

    override fun subscribe(observer: Observer<PuzzleViewEvent>): Disposable {
        // Observers attached here receive the clicks, load requests and other events passed to
        // emitEvent.
        return eventSubject.subscribe(observer)
    }
}
