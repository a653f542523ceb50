/*
 * Finds the call-to-action Button inside the item view on every invocation, without caching the
 * result.
 */
package com.solrodor.news.topic.teaser.viewholder

import android.view.View
import android.widget.Button
import com.walesonline.R
import kotlin.jvm.functions.Function0

internal class CallToActionView(private val itemView: View) : Function0<Button> {
  override fun invoke() = itemView.findViewById<Button>(R.id.dfp_content_call_to_action)
}
