/*
 * Hosts the nested authentication navigation graph inside a bottom sheet dialog. When the view is
 * created, it inflates the graph, takes the start destination from the auth entry in the
 * navigation arguments, and gives that destination a matching argument bundle. Once the dialog is
 * shown, the sheet is forced fully expanded at full screen height. On detach, it posts an empty
 * fragment result under a fixed key.
 */
package com.jaltevio.auth.ui.base

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jaltevio.domain.model.auth.AuthEntry
import com.jaltevio.auth.R.id as ViewIds
import com.jaltevio.auth.R.layout as LayoutIds
import com.jaltevio.auth.R.xml as NavigationIds

/**
 * This is fragment used as holder of the nested_auth_flow
 */
class AuthContainerFragment : BottomSheetDialogFragment(LayoutIds.dialog_auth_container) {
    private val args: AuthContainerArgs by navArgs()

    /**
     * The keys become the start destination's arguments, so this when must stay in step with
     * resolveDestinationId. ForgotPassword, for example, passes only the email and hides the back
     * button, with no SSO origin.
     */
    private fun buildArguments(authEntry: AuthEntry): Bundle =
        Bundle().apply {
            when (authEntry) {
                AuthEntry.Default -> putParcelable("ssoOrigin", args.ssoOrigin)
                AuthEntry.LoginEmail -> {
                    putParcelable("ssoOrigin", args.ssoOrigin)
                    putBoolean("displayBackButton", false)
                }
                is AuthEntry.AccountCreated -> {
                    putParcelable("ssoOrigin", args.ssoOrigin)
                    putString("email", authEntry.email)
                }
                is AuthEntry.ForgotPassword -> {
                    putString("email", authEntry.email)
                    putBoolean("displayBackButton", false)
                }
            }
        }

    private fun resolveDestinationId(authEntry: AuthEntry): Int =
        when (authEntry) {
            AuthEntry.Default -> ViewIds.fragmentAuthEntry
            AuthEntry.LoginEmail -> ViewIds.loginEmailFragment
            is AuthEntry.AccountCreated -> ViewIds.accountCreatedFragment
            is AuthEntry.ForgotPassword -> ViewIds.forgotPasswordFragment
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Expansion waits for the show callback, when the dialog's sheet view can be looked up.
        dialog?.let {
            it.setOnShowListener { dialog ->
                onDialogShown(dialog)
            }
        }
        val navHostFragment = childFragmentManager.findFragmentById(ViewIds.fcvBottomSheetNavHost) as NavHostFragment
        val navController = navHostFragment.navController
        val inflater = navController.navInflater
        // The start destination is set before setGraph, so the controller opens the chosen screen
        // directly with buildArguments as its arguments.
        val navGraph = inflater.inflate(NavigationIds.nested_auth_flow).also {
            it.setStartDestination(resolveDestinationId(args.authEntry))
        }
        navController.setGraph(graph = navGraph, startDestinationArgs = buildArguments(args.authEntry))
    }

    private fun onDialogShown(dialog: DialogInterface) {
        (dialog as BottomSheetDialog).findViewById<FrameLayout>(R.id.design_bottom_sheet)?.let {
            val behaviour = BottomSheetBehavior.from(it)
            behaviour.state = BottomSheetBehavior.STATE_EXPANDED
            // With skipCollapsed set and a zero peek height, the sheet has no collapsed resting
            // state between expanded and hidden.
            behaviour.skipCollapsed = true
            behaviour.peekHeight = 0
            // Expand the sheet
            expandBottomSheet(it)
        }
    }

    /**
     * Stretches the sheet to full height without margins
     */
    private fun expandBottomSheet(bottomSheet: View) {
        val params = bottomSheet.layoutParams as ViewGroup.MarginLayoutParams
        params.setMargins(0, 0, 0, 0)
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        // The params are reassigned so the view lays out again with zero margins and full parent
        // height.
        bottomSheet.layoutParams = params
    }

    fun navigateBack() {
        findNavController().popBackStack()
    }

    override fun onDetach() {
        // The bundle is empty, so only the key carries meaning. It is sent before super.onDetach.
        setFragmentResult("authFragmentDetachedRequestKey", bundleOf())
        super.onDetach()
    }
}
