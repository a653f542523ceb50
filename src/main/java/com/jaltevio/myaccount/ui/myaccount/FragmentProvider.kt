/*
 * Wraps a fragment as a function returning that same instance.
 */
package com.jaltevio.myaccount.ui.myaccount

import androidx.fragment.app.Fragment

class FragmentProvider(
    private val fragment: Fragment
) : () -> Fragment {

    override fun invoke(): Fragment = fragment
}
