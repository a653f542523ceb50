/*
 * Passes a tap on a row's remove button to the holder's listener as onRemove, with the row's shown
 * URL and title.
 */
package com.solrodor.news.ui.dev_options;

import android.view.View;

class RemoveClickListener implements View.OnClickListener {
  final HistoryItemHolder holder;

  RemoveClickListener(HistoryItemHolder holder) {
    this.holder = holder;
  }

  @Override
  public void onClick(View p0) {
    // The listener is read at click time; while it is null the tap is ignored.
    HistoryAdapter.HistoryListener listener = holder.listener;
    if (listener != null) {
      listener.onRemove(holder.getUrl(), holder.getTitle());
    }
  }
}
