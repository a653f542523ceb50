/*
 * Shows a bottom-sheet dialog with topic and article-count text, up to two value propositions and
 * a subscription view, and reacts to the state of two view models. Each view model's state flow is
 * collected in its own lifecycle-bound coroutine: value-proposition state fills the list, and
 * subscription state switches between the subscription view and an error view. A completed
 * subscription refreshes the view, navigates to the subscription destination and dismisses. The
 * "more" action pops the back stack and posts a fragment result on the activity's fragment
 * manager.
 */
package com.jaltevio.subscription.softnag

import android.content.DialogInterface
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jaltevio.subscription.R
import com.jaltevio.subscription.databinding.DialogSoftNagBinding
import com.jaltevio.subscription.ui.SubscriptionValuePropositionsViewModel
import com.jaltevio.subscription.ui.UiState
import com.jaltevio.subscription.ui.view.SubscriptionUiState
import com.jaltevio.subscription.ui.view.SubscriptionUiState.Status
import com.jaltevio.subscription.ui.view.SubscriptionViewModel
import errors.ErrorMessageMapper
import extensions.gone
import extensions.showWhen
import extensions.viewBinding
import extensions.visible
import kotlinx.coroutines.launch
import features.FeaturesAdapter
import navutils.navigateTo
import routes.Destinations

class SoftNagDialogFragment : BaseFragment(R.layout.dialog_soft_nag) {

    private val valuePropositionsViewModel: SubscriptionValuePropositionsViewModel by viewModels()

    private val subscriptionViewModel: SubscriptionViewModel by viewModels()

    private val binding by viewBinding(DialogSoftNagBinding::bind)

    private val navArgs: SoftNagDialogFragmentArgs by navArgs()

    /**
     * Refreshes the subscription view, navigates, then dismisses. It runs only for a Completed
     * status.
     */
    private fun openSubscriptionAndDismiss() {
        binding.subscriptionView.requestRefresh()
        findNavController().navigateTo(Destinations.SUBSCRIPTION)
        dismiss()
    }

    private fun onSubscriptionViewStateChanges(subsState: SubscriptionUiState) {
        // Any status other than Completed or Error, such as a loading or idle one, shows the
        // subscription view and hides the error view.
        when (val status = subsState.status) {
            is Status.Completed -> openSubscriptionAndDismiss()
            is Status.Error -> {
                binding.subscriptionView.gone()
                binding.errorView.root.visible()

                // If the error is null, the views are still swapped, but the error text and the
                // retry listener are left as they were.
                status.getErrorOrNull()?.let { error ->
                    val errorText = ErrorMessageMapper.map(error.code, resources)

                    binding.errorView.errorText.text = errorText.text

                    binding.errorView.retryButton.setOnClickListener { onRetryClick(it) }
                }
            }
            else -> {
                binding.subscriptionView.visible()
                binding.errorView.root.gone()
            }
        }
    }

    private fun onRetryClick(@Suppress("UNUSED_PARAMETER") view: View) {
        binding.subscriptionView.requestRefresh()
        dismiss()
    }

    private fun onCancelClick(@Suppress("UNUSED_PARAMETER") view: View) {
        dismiss()
    }

    private fun onMoreClick(@Suppress("UNUSED_PARAMETER") view: View) {
        findNavController().popBackStack()
        // The result carries an empty bundle, so only its key signals the event to any listener on
        // the activity's fragment manager.
        requireActivity().supportFragmentManager.setFragmentResult("soft_nag_request_key", bundleOf())
        dismiss()
    }

    // Opens the bottom sheet fully expanded at screen height
    private fun configureBottomSheet(di: DialogInterface) {
        // The cast throws ClassCastException unless the dialog is a BottomSheetDialog.
        val dialog = di as BottomSheetDialog
        val bottomSheet = dialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)

        // If the sheet container is not found, the behaviour stays at its defaults.
        bottomSheet?.let {
            BottomSheetBehavior.from(it).apply {
                state = BottomSheetBehavior.STATE_EXPANDED
                skipCollapsed = true
                // Setting the peek height to the full screen height, together with skipCollapsed,
                // means the sheet never rests at a partial height.
                peekHeight = Resources.getSystem().displayMetrics.heightPixels
            }
        }
    }

    private fun setupEntitlements(state: UiState) {
        // Only the first two items are used for the header check and the list. With five items,
        // two are shown and tvMore is visible. With exactly two items, tvMore stays hidden.
        val sampleValueItems = state.items.take(2)

        binding.subscriptionView.setHeaderVisible(
            hasAdFreeItem = valuePropositionsViewModel.hasAdFreeItem(sampleValueItems),
        )

        with(binding.recyclerView) {
            layoutManager = LinearLayoutManager(context)
            adapter = FeaturesAdapter(state.items.take(2))
            clipChildren = false
            clipToPadding = false
        }

        binding.tvMore.showWhen { state.items.size > 2 }
    }

    private fun bindTexts() {
        binding.infoText.text = getString(R.string.soft_nag_info, navArgs.topic)
        binding.articlesCountText.text = getString(
            R.string.soft_nag_articles_count,
            navArgs.articlesCount,
            navArgs.articlesLabel,
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindTexts()

        binding.footer.cancelButton.setOnClickListener { onCancelClick(it) }
        binding.tvMore.setOnClickListener { onMoreClick(it) }

        // The sheet is configured on show. If the fragment has no dialog, this step is skipped.
        dialog?.setOnShowListener { di ->
            configureBottomSheet(di)
        }

        // Each flow gets its own coroutine because collect suspends, so one loop would block the
        // other. repeatOnLifecycle cancels collection below STARTED and restarts it on return, so
        // the binding is updated only while the view is started.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                valuePropositionsViewModel.state.collect(::setupEntitlements)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                subscriptionViewModel.state.collect(::onSubscriptionViewStateChanges)
            }
        }
    }
}
