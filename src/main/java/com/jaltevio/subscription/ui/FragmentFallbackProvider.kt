/*
 * Returns the same captured fragment every time it is invoked.
 */
package com.jaltevio.subscription.ui

import androidx.fragment.app.Fragment

class FragmentFallbackProvider(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
