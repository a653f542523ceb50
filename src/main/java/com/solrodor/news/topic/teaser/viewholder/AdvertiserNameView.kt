/*
 * Looks up the advertiser-name TextView inside the given item view on every invocation, without
 * caching it.
 */
package com.solrodor.news.topic.teaser.viewholder

import android.view.View
import android.widget.TextView
import com.walesonline.R
import kotlin.jvm.functions.Function0

internal class AdvertiserNameView(private val itemView: View) : Function0<TextView> {
  override fun invoke() = itemView.findViewById<TextView>(R.id.dfp_content_advertiser_name)
}
