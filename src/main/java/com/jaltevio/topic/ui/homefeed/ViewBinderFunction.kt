/*
 * Binds an inflated home feed view to its generated binding class.
 */
package com.jaltevio.topic.ui.homefeed

import android.view.View
import com.jaltevio.topic.databinding.FragmentHomeFeedBinding

internal object ViewBinderFunction : (View) -> FragmentHomeFeedBinding {
  override fun invoke(p0: View): FragmentHomeFeedBinding = FragmentHomeFeedBinding.bind(p0)
}
