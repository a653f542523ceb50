package com.jaltevio.subscription.softnag

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.navigation.NavArgs
import com.jaltevio.subscription.ui.BaseSubscriptionDialogFragment

/** The soft nag's base: a bottom sheet whose view models come from the graph. */
abstract class BaseFragment(@LayoutRes layout: Int) : BaseSubscriptionDialogFragment(layout)

/** The soft nag's arguments (as Safe Args generates them from the graph): the article's topic and how many articles are left. */
class SoftNagDialogFragmentArgs(val topic: String, val articlesCount: Int, val articlesLabel: String) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = SoftNagDialogFragmentArgs(
            bundle.getString("topic").orEmpty(), bundle.getInt("articlesCount"), bundle.getString("articlesLabel").orEmpty(),
        )
    }
}
