package com.jaltevio.article.ui.wrapper

import androidx.fragment.app.Fragment

/**
 * Simply provides the [Fragment] itself.
 */
class FragmentProvider(private val fragment: Fragment) : () -> Fragment {
    override fun invoke() = fragment
}
