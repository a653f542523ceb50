/*
 * Hands back the same fragment given at construction on every call.
 */
package com.jaltevio.article.ui.detail

import androidx.fragment.app.Fragment

class ParentFragmentProvider(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
