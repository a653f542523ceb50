/*
 * Returns the fragment it was built with, unchanged, on every call.
 */
package com.jaltevio.topic.ui.homefeed

import androidx.fragment.app.Fragment

class FragmentSupplier(
  private val fragment: Fragment,
) : () -> Fragment {
  override fun invoke(): Fragment = fragment
}
