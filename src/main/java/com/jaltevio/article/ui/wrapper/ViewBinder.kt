/*
 * Turns an inflated view into its FragmentArticleWrapperBinding, as a function object that can be
 * passed wherever a binder is expected.
 */
package com.jaltevio.article.ui.wrapper

import android.view.View
import com.jaltevio.article.databinding.FragmentArticleWrapperBinding

/**
 *  Simply wraps call to [FragmentArticleWrapperBinding.bind].
 */
internal object ViewBinder : (View) -> FragmentArticleWrapperBinding {
    override fun invoke(view: View) = FragmentArticleWrapperBinding.bind(view)
}
