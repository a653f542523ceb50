/*
 * Shows a row of chips above a nested navigation host and keeps the two in step. The view model is
 * bound in onViewCreated and pushes MyNewsState into m. m hands the chips to the adapter and, once
 * per start, moves the nested graph to whichever chip arrives selected. User actions travel the
 * other way: chip clicks and the action button become KeepScreenOnHandler values emitted through
 * userIntentSubject, which observers reach through y. The nested NavController is assigned in
 * onViewCreated, and the adapter is dropped in onDestroyView and rebuilt with the next view.
 */
package com.jaltevio.mynews.ui.root

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.navOptions
import com.arkivanov.essenty.lifecycle.essentyLifecycle
import com.jaltevio.domain.model.auth.AuthEntry
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.jaltevio.domain.model.auth.Trigger
import com.jaltevio.mynews.R
import com.jaltevio.mynews.databinding.FragmentMynewsBinding
import com.jaltevio.mynews.ui.root.adapter.MyNewsAdapter
import com.jaltevio.mynews.ui.root.adapter.MyNewsChipClickEvent
import com.jaltevio.mynews.ui.root.adapter.model.MyNewsChipItem
import flow.FlowDestinations as JwFlowDestination
import flow.ToFlowNavigatable
import mvi.EventEmitter
import mvi.StateRenderer
import subjects.Subject
import subjects.publishSubject
import com.arkivanov.mvikotlin.core.rx.Disposable
import com.arkivanov.mvikotlin.core.rx.Observer
import com.jaltevio.sharedui.delegate.LoginDelegate
import helpers.SystemBarsHelper
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import extensions.viewBinding

class MyNewsFragment : BaseFragment(R.layout.fragment_mynews),
    StateRenderer<JwPlayerSideEffects.MyNewsState>, EventEmitter<KeepScreenOnHandler> {

    private val binding by viewBinding { FragmentMynewsBinding.bind(it) }

    private val viewModel: MyNewsViewModel by viewModels()

    private val loginDelegate = LoginDelegate()

    private var myNewsAdapter: MyNewsAdapter? = null

    private lateinit var nestedNavController: NavController

    /**
     * Stays true until the first model after a start has been handled, so only that model drives
     * the initial navigation; onStop sets it back to true.
     */
    private var initialChipsPending = true

    // Observes chip clicks and the action button
    private fun setupClickListeners() {
        // Collection is tied to the view lifecycle, so it ends with the view, and
        // setupRecyclerView starts a new collector for each new view.
        viewLifecycleOwner.lifecycleScope.launch {
            myNewsAdapter?.chipClicks?.collect { event ->
                handleChipClick(event)
            }
        }

        binding.layoutMyNewsChips.actionButton.setOnClickListener {
            sendIntent(KeepScreenOnHandler.ActionButtonClick)
        }
    }

    /**
     * Index 0 selected means no navigation, because the nested graph already sits at its start.
     * Index 1 selected means saved articles. Otherwise the first selected chip is cast to Topic.
     * The list therefore needs at least two entries.
     */
    private fun selectInitialChip(chips: List<MyNewsChipItem>) {
        // Moves the nested graph to the chip that is already selected
        if (!chips[0].isSelected) {
            if (chips[1].isSelected) {
                navigateToSavedArticles()
            } else {
                navigateToTopic((chips.first { it.isSelected } as MyNewsChipItem.Topic).topicKey)
            }
        }
    }

    private fun handleChipClick(event: MyNewsChipClickEvent) {
        when (event) {
            is MyNewsChipClickEvent.ChipClicked -> {
                // The row is updated before the intent is sent and the graph moves, so the
                // selection shows even though navigation follows.
                myNewsAdapter?.setSelectedChip(event.chip)
                myNewsAdapter?.highlightChip(binding.layoutMyNewsChips.rvMyNewsChips)
                when (val chip = event.chip) {
                    is MyNewsChipItem.AllChipItem -> {
                        sendIntent(KeepScreenOnHandler.AllChipSelected)
                        // Pops back to the graph's start destination while keeping it, so All
                        // returns to the root screen instead of pushing a new one.
                        popToStartDestination()
                    }

                    is MyNewsChipItem.SavedChipItem -> {
                        sendIntent(KeepScreenOnHandler.SavedChipSelected)
                        navigateToSavedArticles()
                    }

                    is MyNewsChipItem.Topic -> {
                        sendIntent(KeepScreenOnHandler.TopicSelected(chip.topicKey))
                        navigateToTopic(chip.topicKey)
                    }
                }
            }
        }
    }

    private fun popToStartDestination() {
        nestedNavController.popBackStack(nestedNavController.graph.startDestinationId, false)
    }

    private fun navigateToSavedArticles() {
        // The non-inclusive popUpTo on the same flow, together with launchSingleTop, keeps
        // repeated taps from stacking copies of the saved-articles flow.
        nestedNavController.navigate(
            com.jaltevio.navigation.R.id.savedArticlesFlow,
            null,
            navOptions {
                popUpTo(com.jaltevio.navigation.R.id.savedArticlesFlow) {
                    inclusive = false
                }
                launchSingleTop = true
            }
        )
    }

    private fun navigateToTopic(topicKey: String) {
        // Every topic opens the same destination and differs only by TOPIC_KEY; both flags are
        // always false from this screen.
        val args = Bundle().apply {
            putString("TOPIC_KEY", topicKey)
            putBoolean("IS_FIRST_TOPIC", false)
            putBoolean("IS_SUBSCRIPTION_REQUIRED", false)
        }
        nestedNavController.navigate(
            R.id.mynewsTopicFragment,
            args,
            navOptions {
                popUpTo(R.id.mynewsTopicFragment) { inclusive = false }
                launchSingleTop = true
            }
        )
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun submitChips(chips: List<MyNewsChipItem>) {
        // An empty adapter gets the list directly plus a full redraw, so the first chips appear at
        // once; later lists go through submitList.
        myNewsAdapter?.let { adapter ->
            if (adapter.currentList.isEmpty()) {
                adapter.setChips(chips.toMutableList())
                adapter.notifyDataSetChanged()
            } else {
                adapter.submitList(chips)
            }
        }
    }

    private fun setupRecyclerView() {
        val rv = binding.layoutMyNewsChips.rvMyNewsChips

        // onDestroyView nulls the field, so a recreated view normally gets a fresh adapter here.
        if (myNewsAdapter == null) {
            myNewsAdapter = MyNewsAdapter()
        }
        rv.adapter = myNewsAdapter
        setupClickListeners()
    }

    private fun configureSystemBars() {
        // Configures the activity's system bars through SystemBarsHelper.
        SystemBarsHelper.configure(
            requireActivity(),
            SystemBarsHelper.Target.ActivityTarget(requireActivity())
        )
    }

    private fun navigateToSsoEdit(eventOrigin: SsoEventOrigin) {
        navigateTo(JwFlowDestination.Auth(eventOrigin))
    }

    /**
     * Opens the SSO flow in edit mode with an AccountCreated entry carrying the email, which may
     * be null.
     */
    private fun navigateToAccountCreated(email: String?) {
        navigateTo(
            JwFlowDestination.Auth(
                SsoEventOrigin.Edit(Trigger.Edit),
                AuthEntry.AccountCreated(email.orEmpty())
            )
        )
    }

    /**
     * Every intent this screen produces goes through sendIntent into this subject and reaches
     * whoever subscribed through y.
     */
    private val userIntentSubject: Subject<KeepScreenOnHandler> = publishSubject()

    override fun subscribe(observer: Observer<KeepScreenOnHandler>): Disposable = userIntentSubject.subscribe(observer)

    fun sendIntent(userIntent: KeepScreenOnHandler) {
        userIntentSubject.onNext(userIntent)
    }

    /**
     * Every model resubmits the chips, but only the first one after a start also moves the nested
     * graph. The flag then stops later models from overriding the user's choice.
     */
    override fun render(model: JwPlayerSideEffects.MyNewsState) {
        submitChips(model.chips)
        if (initialChipsPending) {
            selectInitialChip(model.chips)
            initialChipsPending = false
        }
    }

    fun handleSideEffect(sideEffect: JwPlayerSideEffects.ToggleConfig) {
        when (sideEffect) {
            // Hands control to the hosting activity, which must implement ToFlowNavigatable or the
            // cast throws.
            JwPlayerSideEffects.ToggleConfig.OpenFlow -> (requireActivity() as ToFlowNavigatable).navigateToFlow(
                JwFlowDestination.Home
            )

            JwPlayerSideEffects.ToggleConfig.EditSso -> navigateToSsoEdit(
                SsoEventOrigin.Edit(
                    Trigger.Edit
                )
            )

            is JwPlayerSideEffects.ToggleConfig.AccountCreated -> navigateToAccountCreated(sideEffect.email)
        }
    }

    override fun onDestroyView() {
        // Detaches the layout manager, adapter and scroll listeners only while the binding still
        // exists, so the RecyclerView drops its references before the view goes.
        if (view != null) {
            binding.layoutMyNewsChips.rvMyNewsChips.layoutManager = null
            binding.layoutMyNewsChips.rvMyNewsChips.adapter = null
            binding.layoutMyNewsChips.rvMyNewsChips.clearOnScrollListeners()
        }
        myNewsAdapter = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Runs in the fragment's lifecycleScope rather than the view's and reports Resumed only
        // after 500 ms.
        lifecycleScope.launch {
            delay(500)
            sendIntent(KeepScreenOnHandler.Resumed)
        }
    }

    override fun onStop() {
        super.onStop()
        // Re-arms initial selection so the next model after a restart reapplies the selected chip
        // to the nested graph.
        initialChipsPending = true
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.bind(this, viewLifecycleOwner.essentyLifecycle())
        setupRecyclerView()

        val navHostFragment =
            childFragmentManager.findFragmentById(R.id.frMyNewsNavHost) as NavHostFragment
        nestedNavController = navHostFragment.navController
        // The graph is inflated and set in code with empty arguments; its start destination is
        // where popToStartDestination returns.
        val navGraph = nestedNavController.navInflater.inflate(R.xml.nested_mynews_flow)
        nestedNavController.setGraph(navGraph, Bundle.EMPTY)

        configureSystemBars()
    }

}
