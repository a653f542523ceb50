/*
 * Binds an already inflated view to the generated news digest layout binding.
 */
package com.jaltevio.newsdigest.ui

import android.view.View
import com.jaltevio.newsdigest.databinding.FragmentNewsdigestBinding

internal object ViewBindingFunction : (View) -> FragmentNewsdigestBinding {
    override fun invoke(view: View) = FragmentNewsdigestBinding.bind(view)
}
