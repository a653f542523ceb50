/*
 * Binds an already inflated view to FragmentArticleDetailBinding, as a reusable function object.
 */
package com.jaltevio.article.ui.detail

import android.view.View
import com.jaltevio.article.databinding.FragmentArticleDetailBinding

internal object ViewBinder : (View) -> FragmentArticleDetailBinding {
    override fun invoke(view: View): FragmentArticleDetailBinding = FragmentArticleDetailBinding.bind(view)
}
