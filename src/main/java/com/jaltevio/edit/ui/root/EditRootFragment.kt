/*
 * Hosts a nested navigation flow with two tabs for adding and managing topics. On view creation it
 * sets up the system bars and attaches the toggle and toolbar listeners. It then inflates the
 * nested graph and picks its start destination from the stored topic count. The two show methods
 * keep the check icon on the active tab, each clearing the other tab's icon.
 */
package com.jaltevio.edit.ui.root

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.NavHostFragment
import com.jaltevio.edit.R
import com.jaltevio.edit.databinding.FragmentEditRootBinding
import design.R as DrawableR
import javax.inject.Inject
import kotlinx.coroutines.launch
import flow.navigateSafely
import systembars.SystemBarsHelper
import repository.TopicRepository
import extensions.viewBinding

class EditRootFragment : BaseFragment(R.layout.fragment_edit_root) {
    /**
     * Must be injected before onViewCreated, since setupInitialFragment reads it.
     */
    @Inject lateinit var topicRepository: TopicRepository

    private val binding by viewBinding(FragmentEditRootBinding::bind)

    private fun showAddTopicsTab() {
        binding.btnEditRootAddTopics.setIconResource(DrawableR.drawable.ic_small_check)
        // An icon resource of 0 removes the icon.
        binding.btnEditRootManageTopics.setIconResource(0)
    }

    private fun showManageTopicsTab() {
        binding.btnEditRootManageTopics.setIconResource(DrawableR.drawable.ic_small_check)
        binding.btnEditRootAddTopics.setIconResource(0)
    }

    private fun setupInitialFragment(nestedNavController: NavController) {
        val nestedNavGraph = nestedNavController.navInflater.inflate(R.xml.nested_edit_flow)
        // Check whether the user has topics and choose the start destination accordingly.
        lifecycleScope.launch {
            val topicsCount = topicRepository.countTopics()
            // A count of 0 starts on add topics, while a count of 3 starts on manage topics.
            if (topicsCount == 0L) {
                showAddTopicsTab()
                nestedNavGraph.setStartDestination(R.id.addTopicsFragment)
            } else {
                showManageTopicsTab()
                nestedNavGraph.setStartDestination(R.id.manageTopicsFragment)
            }
            // Pass the graph to the navigation controller
            nestedNavController.setGraph(nestedNavGraph, bundleOf())
        }
    }

    private fun initActivityChecks() {
        SystemBarsHelper.setUp(requireActivity(), SystemBarsHelper.Config.ForActivity(requireActivity()))
    }

    private fun setupListeners(nestedNavController: NavController) {
        binding.toggleEditRootTab.addOnButtonCheckedListener { toggleButton, _, isChecked ->
            if (isChecked) {
                if (toggleButton.checkedButtonId == R.id.btnEditRootAddTopics) {
                    showAddTopicsTab()
                    nestedNavController.navigateSafely(R.id.actionToAddTopics)
                } else {
                    showManageTopicsTab()
                    nestedNavController.navigateSafely(R.id.actionToManageTopics)
                }
            }
        }
        binding.tbEditRoot.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.actionEditRootClose -> {
                    // Uses the outer nav controller, leaving the whole edit flow; other menu items
                    // return false and are not consumed.
                    findNavController().navigateUp()
                    true
                }
                else -> false
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast throws if fcvEditRoot does not hold a NavHostFragment.
        val nestedNavHostFragment = childFragmentManager.findFragmentById(R.id.fcvEditRoot) as NavHostFragment
        val nestedNavController = nestedNavHostFragment.navController

        initActivityChecks()
        setupListeners(nestedNavController)
        // Runs last because it sets the graph asynchronously.
        setupInitialFragment(nestedNavController)
    }
}
