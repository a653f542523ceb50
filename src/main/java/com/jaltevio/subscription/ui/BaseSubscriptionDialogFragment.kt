package com.jaltevio.subscription.ui

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavArgs
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jaltevio.domain.util.SubscriptionTrigger
import com.solrodor.news.initializer.DependencyGraph

/** The subscription screens' base, as an injecting build would generate it: a bottom sheet whose view models come from the graph. */
abstract class BaseSubscriptionDialogFragment(@LayoutRes layout: Int) : BottomSheetDialogFragment(layout) {
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DependencyGraph.init(requireContext()).premiumViewModelFactory
}

/**
 * The subscription offer's arguments (as Safe Args generates them from the graph): the page to open on, the premium page by
 * default, and the link it was opened from, if any (FlowDestinations.SubscriptionLinkFlow).
 */
class SubscriptionDialogFragmentArgs(val trigger: SubscriptionTrigger, val linkUrl: String? = null) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = SubscriptionDialogFragmentArgs(
            androidx.core.os.BundleCompat.getParcelable(bundle, "trigger", SubscriptionTrigger::class.java) ?: SubscriptionTrigger.PREMIUM,
            bundle.getString("linkUrl"),
        )
    }
}
