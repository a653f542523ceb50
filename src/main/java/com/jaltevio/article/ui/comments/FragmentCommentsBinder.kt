/*
 * A function object that delegates to FragmentCommentsBinding.bind, turning a root View into its
 * binding.
 */
package com.jaltevio.article.ui.comments

import android.view.View
import com.jaltevio.article.databinding.FragmentCommentsBinding

internal object FragmentCommentsBinder : (View) -> FragmentCommentsBinding by FragmentCommentsBinding::bind
