/*
 * Butter Knife click listener that filters rapid repeat clicks through DebouncingOnClickListener
 * and forwards each accepted click to the target view's refreshContent.
 */
package com.solrodor.news.ui.article.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class RefreshClickListener extends DebouncingOnClickListener {
  final /* synthetic */ LiveEventEntriesContentTypeView_ViewBinding binding;
  final /* synthetic */ LiveEventEntriesContentTypeView target;

  RefreshClickListener(LiveEventEntriesContentTypeView_ViewBinding binding,
                              LiveEventEntriesContentTypeView liveEventEntriesContentTypeView) {
    this.binding = binding;
    this.target = liveEventEntriesContentTypeView;
  }

  @Override
  public void doClick(View view) {
    target.refreshContent();
  }
}
