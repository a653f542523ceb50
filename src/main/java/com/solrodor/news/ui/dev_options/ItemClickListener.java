/*
 * Passes a tap on a history row to the holder's listener as onOpen, with the row's shown URL and
 * title.
 */
package com.solrodor.news.ui.dev_options;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
  final HistoryItemHolder holder;

  ItemClickListener(HistoryItemHolder holder) {
    this.holder = holder;
  }

  @Override
  public void onClick(View p0) {
    // The listener is read at click time; while it is null the tap is ignored.
    HistoryAdapter.HistoryListener listener = holder.listener;
    if (listener != null) {
      listener.onOpen(holder.getUrl(), holder.getTitle());
    }
  }
}
