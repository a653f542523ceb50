package com.alsazo.commenting.view.holder;

import android.view.View;

import com.alsazo.commenting.view.CommentUi;

/**
 * A pending or rejected comment: the row shows a fixed notice and binds nothing.
 */
public class DisabledViewHolder extends CommentViewHolder {
  public DisabledViewHolder(View itemView) {
    super(itemView);
  }

  @Override public void bind(CommentUi item) {
  }
}
