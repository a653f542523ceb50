/*
 * Forwards window attach and detach of the observed view to the view holder's presenter as
 * onAttach and onDetach.
 */
package com.solrodor.news.topic.teaser.viewholder

import android.view.View

internal class AttachStateListener(private val viewHolder: TeaserViewHolder2) : View.OnAttachStateChangeListener {
  override fun onViewAttachedToWindow(v: View) = viewHolder.presenter.onAttach()
  override fun onViewDetachedFromWindow(v: View) = viewHolder.presenter.onDetach()
}
