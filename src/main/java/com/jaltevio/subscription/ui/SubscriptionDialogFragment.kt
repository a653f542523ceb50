/*
 * Shows a bottom-sheet subscription dialog that pages through feature value propositions and
 * reacts to purchase state. Two view-model flows are collected while the view is at least started.
 * Value-proposition state rebuilds the pager and tabs and opens on the page that matches the
 * navigation trigger. Subscription state switches between the offerings, an error panel, or
 * closing and navigating on. A main-thread handler advances the pager five seconds after each page
 * selection, wrapping back to the first page.
 */
package com.jaltevio.subscription.ui

import analytics.AnalyticsRepository
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayoutMediator
import com.jaltevio.subscription.ui.view.SubscriptionUiState
import com.jaltevio.subscription.ui.view.SubscriptionViewModel
import com.revenuecat.purchases.PurchasesError
import databinding.DialogSubscriptionBinding
import destinations.Destination
import errors.toMessage
import extensions.hide
import extensions.resolveColor
import extensions.resolveColorStateList
import extensions.show
import extensions.viewBinding
import features.Feature
import features.FeaturesAdapter
import setup.FragmentSetup
import javax.inject.Inject
import kotlinx.coroutines.launch
import navutils.navigateTo
import subscription.R
import design.R as DesignR

class SubscriptionDialogFragment : BaseSubscriptionDialogFragment(R.layout.dialog_subscription) {
  private val binding by viewBinding(DialogSubscriptionBinding::bind)
  @Inject lateinit var analyticsRepository: AnalyticsRepository

  private val args by navArgs<SubscriptionDialogFragmentArgs>()

  private val valuePropositionsViewModel: SubscriptionValuePropositionsViewModel by viewModels()
  private val subscriptionViewModel: SubscriptionViewModel by viewModels()
  /**
   * Holds the latest value-proposition state so that autoScrollToNextPage can read the page count;
   * until the first emission it is the default UiState.
   */
  private var uiState: UiState = UiState()

  init {
    FragmentSetup.register(this)
  }

  private val handler = Handler(Looper.getMainLooper())
  private val autoScrollRunnable = Runnable { autoScrollToNextPage() }

  override fun onCancel(dialog: DialogInterface) {
    super.onCancel(dialog)
    // A cancel, such as tapping outside or pressing back, is tracked as a dismissal with the
    // trigger key, just like the close icon.
    analyticsRepository.trackDismiss(args.trigger.key)
    binding.subscriptionView.reset()
  }

  override fun onDestroy() {
    super.onDestroy()
    handler.removeMessages(0)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    with(binding.header) {
      ivBackArrow.hide()
      ivClose.show()
      ivClose.setOnClickListener { onBackClick() }
    }

    binding.subscriptionView.trigger = args.trigger

    // Once the dialog is shown, the sheet is forced fully expanded; with skipCollapsed and a zero
    // peek height, dragging it down dismisses it instead of leaving a collapsed strip.
    dialog?.setOnShowListener { shownDialog ->
      val bottomSheet =
          (shownDialog as BottomSheetDialog).findViewById<FrameLayout>(
              com.google.android.material.R.id.design_bottom_sheet)
      bottomSheet?.let { sheet ->
        BottomSheetBehavior.from(sheet).apply {
          state = BottomSheetBehavior.STATE_EXPANDED
          skipCollapsed = true
          peekHeight = 0
        }
      }
    }

    // repeatOnLifecycle stops collecting when the view drops below STARTED and resubscribes when
    // it starts again.
    viewLifecycleOwner.lifecycleScope.launch {
      repeatOnLifecycle(Lifecycle.State.STARTED) {
        valuePropositionsViewModel.state.collect(::onStateChange)
      }
    }

    viewLifecycleOwner.lifecycleScope.launch {
      repeatOnLifecycle(Lifecycle.State.STARTED) {
        subscriptionViewModel.state.collect(::onSubscriptionViewStateChanges)
      }
    }

    binding.groupOfferings.show()
  }

  private fun onStateChange(state: UiState) {
    uiState = state
    val valuePropositions = state.pages
    binding.subscriptionView.setHeaderVisible(valuePropositionsViewModel.hasAdFreeItem(valuePropositions))

    with(binding.pager) {
      // Every state emission installs a fresh adapter built from that emission's pages.
      adapter = FeaturesAdapter(valuePropositions)
      clipChildren = false
      clipToPadding = false
      offscreenPageLimit = ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT
      registerOnPageChangeCallback(
          object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
              super.onPageSelected(position)
              // Restart the auto-scroll countdown whenever a page is shown
              this@SubscriptionDialogFragment.handler.removeCallbacks(autoScrollRunnable)
              this@SubscriptionDialogFragment.handler.postDelayed(autoScrollRunnable, 5000L)
            }
          })
      // Setting the starting item selects a page, which posts the first auto-scroll countdown.
      currentItem = indexOfTrigger(valuePropositions, args.trigger.key)
    }
    // The empty configuration lambda leaves the tabs untitled, so they act only as page
    // indicators.
    TabLayoutMediator(binding.tabs, binding.pager) { _, _ -> }.attach()
  }

  private fun onSubscriptionViewStateChanges(subsState: SubscriptionUiState) {
    when (val status = subsState.status) {
        is SubscriptionUiState.Status.Closed -> {
            closeAndNavigate()
        }
        is SubscriptionUiState.Status.Error -> {
            binding.groupOfferings.hide()
            binding.errorView.root.show()
            // The error may be null; the panel is still shown but keeps whatever message it
            // already had.
            status.error?.let { showError(it) }
        }
        else -> {
            binding.groupOfferings.show()
            binding.errorView.root.hide()
        }
    }
  }

  private fun showError(error: PurchasesError) {
      with(binding) {
        header.background.setBackgroundColor(
            requireContext().resolveColor(DesignR.attr.colorBackground))
        ImageViewCompat.setImageTintList(
            header.ivClose, requireContext().resolveColorStateList(DesignR.attr.colorOnBackground))

        val errorMessage = error.code.toMessage(resources)
        errorView.apply {
            // The error panel is sized to the screen height minus the header height, so it fills
            // the rest of the sheet.
            root.layoutParams.height =
                resources.displayMetrics.heightPixels - header.root.layoutParams.height
            message.text = errorMessage.text
            button.setOnClickListener {
                subscriptionView.reset()
                dismiss()
            }
        }
        // Scrolls back to the top so the error panel is in view.
        scrollView.scrollTo(0, 0)
    }
  }

  private fun closeAndNavigate() {
    binding.subscriptionView.reset()
    // Navigation is requested through the nav controller before the dialog dismisses itself.
    findNavController().navigateTo(Destination.PostSubscription)
    dismiss()
  }

  private fun onBackClick() {
    analyticsRepository.trackDismiss(args.trigger.key)
    dismiss()
  }

  private fun autoScrollToNextPage() {
    binding.pager.apply {
      // With three pages, lastIndex is 2, so page 1 goes to 2 and page 2 wraps to 0. With no
      // pages, lastIndex is -1 and the pager is set to 0.
      val nextItem = if (currentItem < uiState.pages.lastIndex) currentItem + 1 else 0
      currentItem = nextItem
      // Setting currentItem fires onPageSelected, which re-posts the runnable, so the rotation
      // keeps going.
      val item = (adapter as FeaturesAdapter).itemAt(nextItem)
      analyticsRepository.trackPageSelected(item)
    }
  }

  // Falls back to the first page when the trigger is not found
  private fun indexOfTrigger(items: List<Feature>, triggerKey: String): Int {
    // Both "not found" (-1) and a match at index 0 yield 0; for example, a key at index 2 returns
    // 2.
    return items.indexOfFirst { it.triggerKey == triggerKey }.takeIf { it > 0 } ?: 0
  }

  companion object
}
