/*
 * Binds an already inflated view to the saved-articles fragment's generated view binding,
 * inflating nothing itself.
 */
package com.jaltevio.savedarticles.ui

import android.view.View
import com.jaltevio.savedarticles.databinding.FragmentSavedArticlesBinding

internal object ViewBinder : (View) -> FragmentSavedArticlesBinding {
    override fun invoke(view: View): FragmentSavedArticlesBinding {
        return FragmentSavedArticlesBinding.bind(view)
    }
}
